/*
 * Wraps the FAQ category list. The list is created empty, so getCategory never returns null unless
 * the field is reassigned.
 */
package com.teltatra.javataxi.item.http;

import java.util.ArrayList;
import java.util.List;

public class ItemFAQGroup extends ItemHttpRoot
{

    List<ItemFAQ> category = new ArrayList<>();

    public List<ItemFAQ> getCategory()
    {
        return category;
    }

}
