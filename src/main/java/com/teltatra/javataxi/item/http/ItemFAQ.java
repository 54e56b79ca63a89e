/*
 * Holds one FAQ category entry. Only the contents have a setter, so callers can replace the
 * displayed text while the category code stays as received.
 */
package com.teltatra.javataxi.item.http;

public class ItemFAQ extends ItemHttpRoot
{
    String contents;// 내용

    String categorycode;// 카테고리 코드

    public String getContents()
    {
        return contents;
    }

    public String getCategorycode()
    {
        return categorycode;
    }

    public void setContents(String contents)
    {
        this.contents = contents;
    }
}
