package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

class BoundedCache <K,V>{
    private final ArrayList<CacheEntry<K,V>> entries = new ArrayList<>();
    private int capacity = 20;
    BoundedCache(int capacity){
        if(capacity >0){
            this.capacity = capacity;
        }
    }

    private class CacheEntry<K,V>{
        private V value;
        private K key;

    }

    synchronized V get(K key){
        if(key == null||entries.size()==0){
            return null;
        }
        for(CacheEntry<K,V> entry:entries){
            if(entry!=null&&key.equals(entry.key)){
                return entry.value;
            }
        }
        return null;
    }

    // 超出容量时先移除最早加入的条目
    synchronized V put(K key, V value){
        if(key== null){
            return null;
        }
        remove(key);
        while(entries.size() != 0 && entries.size() >= capacity){
            entries.remove(0);
        }
        CacheEntry<K,V> entry = new CacheEntry<>();
        entry.value = value;
        entry.key = key;
        entries.add(entry);

        return entry.value;
    }

    private synchronized V remove(K key){
        if ( key == null){
            return null;
        }
        CacheEntry<K,V> targetEntry = null;
        for(CacheEntry<K,V> entry: entries){
            if(entry!= null&&key.equals(entry.key)){
                targetEntry = entry;
                entries.remove(entry);
                break;
            }
        }
        return targetEntry!=null?targetEntry.value:null;
    }
}
