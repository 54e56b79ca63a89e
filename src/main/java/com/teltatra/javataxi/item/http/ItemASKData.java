package com.teltatra.javataxi.item.http;

/**
 * Detail of one inquiry. Every value stays a string, even flags and indexes.
 */
public class ItemASKData extends ItemHttpRoot
{
    String detailcontents;// string	상세내용

    String answerflag;//	string	답변 여부
    String category;//	string	카테고리
    String index;//	string	index 서버사용
    String categorycode;//	string	카테고리 코드


    public String getDetailcontents()
    {
        return detailcontents;
    }

    public String getAnswerflag()
    {
        return answerflag;
    }

    public String getCategory()
    {
        return category;
    }

    public String getIndex()
    {
        return index;
    }

    public String getCategorycode()
    {
        return categorycode;
    }
}
