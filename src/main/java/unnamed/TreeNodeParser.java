/*
 * Builds a TreeNode tree from a nested JSON answer by depth-first recursion. Each node records its
 * depth below the root and its position in its parent's children array.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the catalogue answer into a tree. Each node is {"code", "title", "json" (the node's own
 * data, optional), "children" [nodes]}; the answer itself is the root.
 */
public class TreeNodeParser {

    public static TreeNode parse(JSONObject json) {
        // A null answer gives a null tree, and the root starts at depth 0, index 0.
        return json == null ? null : parse(json, 0, 0);
    }

    private static TreeNode parse(JSONObject json, int depth, int index) {
        TreeNode node = new TreeNode();
        node.code = json.optInt("code");
        node.title = json.optString("title");
        node.depth = depth;
        node.index = index;
        node.json = json.optJSONObject("json");
        JSONArray children = json.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject child = children.optJSONObject(i);
            if (child != null) {
                // A child entry that is not an object is skipped, but i still counts it, so
                // sibling indexes can have gaps, e.g. 0 and 2.
                node.addChild(parse(child, depth + 1, i));
            }
        }
        return node;
    }
}
