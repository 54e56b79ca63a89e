/*
 * Holds one inquiry category item from an HTTP response. It has only getters, so the
 * package-private fields are filled from outside the class. Nothing here assigns them.
 */
package com.teltatra.javataxi.item.http;

public class ItemASK extends ItemHttpRoot
{
    String contents;// 내용

    String categorycode;// 카테고리 코드
    String answerflag;//  답변 여부
    String index;// index 서버사용
    String 분류코드;
    String category;// 카테고리

    public String getContents()
    {
        return contents;
    }

    public String getCategorycode()
    {
        return categorycode;
    }

    public String getAnswerflag()
    {
        return answerflag;
    }

    public String getIndex()
    {
        return index;
    }

    public String get분류코드()
    {
        return 분류코드;
    }

    public String getCategory()
    {
        return category;
    }
}
