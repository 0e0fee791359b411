/*
 * LitePal model grouping ShopCarDb cart lines under one manufacturer name through its list
 * association.
 */
package com.valvovio.db;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ShopCarGroupsDb extends DataSupport{
    private String manufacturers;
    private List<ShopCarDb> list;
    {
    	// Starts every instance with an empty list, so getList().add works on a fresh, unsaved
    	// group.
    	list=new ArrayList<ShopCarDb>();
    }
	public String getManufacturers() {
		return manufacturers;
	}
	public void setManufacturers(String manufacturers) {
		this.manufacturers = manufacturers;
	}
	public List<ShopCarDb> getList() {
		return list;
	}
	public void setList(List<ShopCarDb> list) {
		this.list = list;
	}
    
}
