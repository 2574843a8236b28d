package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TreeNode {
    public int code;
    public String title;
    public int depth;
    public ActionParams action;
    public Bundle extras;
    public int index;
    public JSONObject json;
    public List<TreeNode> children;

    public void addChild(TreeNode child) {
        if (child != null) {
            if (this.children == null) {
                this.children = new ArrayList<>();
            }

            this.children.add(child);
        }
    }

    public int getCode() {
        return this.code;
    }

    public String getTitle() {
        return this.title;
    }

    public int getDepth() {
        return this.depth;
    }

    public ActionParams getAction() {
        return this.action;
    }

    public Bundle getExtras() {
        return this.extras;
    }

    public List<TreeNode> getChildren() {
        return this.children;
    }
}
