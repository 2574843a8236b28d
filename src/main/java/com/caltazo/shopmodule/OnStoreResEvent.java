/*
 * A value object that LocalResManager posts on EventBus. It carries what happened and which
 * resource kind, plus an id: the package name for ADD and FAILED events and the file path for
 * DELETE events.
 */
package com.caltazo.shopmodule;

/**
 * 资源商店的资源变化事件
 */
public class OnStoreResEvent
{
    public enum EventType
    {
        ADD,
        DELETE,
        INDEX_CHANGE,
        FAILED,
    }

    private LocalResManager.ResType resType;
    private String resId;
    private EventType type;

    public OnStoreResEvent(EventType type, LocalResManager.ResType resType, String resId)
    {
        this.type = type;
        this.resType = resType;
        this.resId = resId;
    }

    public EventType getType()
    {
        return type;
    }

    public LocalResManager.ResType getResType()
    {
        return resType;
    }

    public String getResId()
    {
        return resId;
    }
}
