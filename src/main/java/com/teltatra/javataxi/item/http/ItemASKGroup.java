package com.teltatra.javataxi.item.http;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of inquiry categories. The category list starts empty rather than null.
 */
public class ItemASKGroup extends ItemHttpRoot
{
    String tCount;	// string	총 게시글 수
    String page;	// string	현재 페이지
    String count;	// string	페이지에 출력되는 페이지
    List<ItemASK> category = new ArrayList<>();

    public String gettCount()
    {
        return tCount;
    }

    public String getPage()
    {
        return page;
    }

    public String getCount()
    {
        return count;
    }

    public List<ItemASK> getCategory()
    {
        return category;
    }
}
