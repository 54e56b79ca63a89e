/*
 * Holds one FAQ question: a title and its detail text, both read-only here and set from outside
 * the class.
 */
package com.teltatra.javataxi.item.http;

public class ItemFAQData extends ItemHttpRoot
{
    String title;//	string	대분류
    String detailcontents;//	string	세부 내용

    public String getTitle()
    {
        return title;
    }

    public String getDetailcontents()
    {
        return detailcontents;
    }
}
