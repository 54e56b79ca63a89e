/*
 * Wraps the FAQ question list. The list starts empty rather than null, so getList can be iterated
 * even if nothing filled it.
 */
package com.teltatra.javataxi.item.http;

import java.util.ArrayList;
import java.util.List;

public class ItemFAQDataGroup extends ItemHttpRoot
{

    List<ItemFAQData> list = new ArrayList<>();

    public List<ItemFAQData> getList()
    {
        return list;
    }

}
