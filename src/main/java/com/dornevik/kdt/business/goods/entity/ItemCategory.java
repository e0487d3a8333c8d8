/*
 * Describes one goods category as parsed from JSON, with its direct subcategories held as a raw
 * JsonArray that is converted to ItemSubCategory objects only when asked for.
 */
package com.dornevik.kdt.business.goods.entity;

import com.google.gson.JsonArray;
import com.dornevik.kdt.core.utils.JsonUtils;

import java.util.List;

public class ItemCategory {

    private long cid;
    private long parent_cid;
    private String name;
    private boolean is_parent;
    private JsonArray sub_categories;

    public long getCid() {
        return cid;
    }

    public long getParentCid() {
        return parent_cid;
    }

    public String getName() {
        return name;
    }

    public boolean isIsParent() {
        return is_parent;
    }

    /**
     * The array is parsed through JsonUtils.parseJsonArray on every call; subcategories carry only
     * the same four flat fields, so the tree ends at two levels.
     */
    public List<ItemSubCategory> getSubCategories() {
        return JsonUtils.parseJsonArray(sub_categories, ItemSubCategory.class);
    }


    public class ItemSubCategory {

        private long cid;
        private long parent_cid;
        private String name;
        private boolean is_parent;

        public long getCid() {
            return cid;
        }

        public long getParentCid() {
            return parent_cid;
        }

        public String getName() {
            return name;
        }

        public boolean isIsParent() {
            return is_parent;
        }
    }
}
