/*
 * Holds one message-list row: detail text, answer flag, category, index, category code and type
 * strings, plus a DAOMessage field. Each string field has both a getter and a setter, so an
 * instance can be built locally as well as read from a response. ItemMsgView carries one of these
 * per row and passes it to the adapter listener on click.
 */
package com.teltatra.javataxi.item.http;

import com.brivaza.dao.DAOMessage;

public class ItemMsgData extends ItemHttpRoot
{
    String detailcontents;// string	상세내용

    String answerflag;//	string	답변 여부
    String category;//	string	카테고리
    String index;//	string	index 서버사용
    String categorycode;//	string	카테고리 코드
    String type;
    DAOMessage daoMessage;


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

    /**
     * The setters apply no validation; any string, null included, is stored as given.
     */
    public void setDetailcontents(String detailcontents)
    {
        this.detailcontents = detailcontents;
    }

    public void setAnswerflag(String answerflag)
    {
        this.answerflag = answerflag;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public void setIndex(String index)
    {
        this.index = index;
    }

    public void setCategorycode(String categorycode)
    {
        this.categorycode = categorycode;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }
}
