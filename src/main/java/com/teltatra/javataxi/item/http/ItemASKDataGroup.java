package com.teltatra.javataxi.item.http;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of inquiry details. The list starts empty, so getList never returns null unless the
 * response sets it to null.
 */
public class ItemASKDataGroup extends ItemHttpRoot
{
    String tCount;	// string	총 게시글 수
    String page;	// string	현재 페이지
    String count;	// string	페이지에 출력되는 페이지
    List<ItemASKData> list = new ArrayList<>();

    public List<ItemASKData> getList()
    {
        return list;
    }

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
}
