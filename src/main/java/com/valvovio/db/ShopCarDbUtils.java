/*
 * Static helpers over the cart tables, where ShopCarDb rows hold product lines and ShopCarGroupsDb
 * rows group them by manufacturer name. Each call queries LitePal afresh, and most loops pick
 * selected lines by testing isCheck against "1". Totals multiply a float price by an int quantity,
 * add postage per group when the checked subtotal is under a threshold, and round half-up to two
 * decimals. removeProduct deletes lines by productId and then drops any group left empty.
 */
package com.valvovio.db;

import android.content.ContentValues;

import com.valvovio.activity.MyApplication;
import com.valvovio.utils.UrlsConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ShopCarDbUtils {
	
	public static List<ShopCarDb> getShopCarDbList(){
		return DataSupport.findAll(ShopCarDb.class);
	}
	/**
	 * Counts rows by loading them all rather than with a count query; a product stored twice
	 * counts twice.
	 */
	public static int getShopCarNum(){
		return DataSupport.findAll(ShopCarDb.class).size();
	}
	
	public static List<ShopCarDb> getValidShopCarDbList(){
		List<ShopCarDb> list= DataSupport.findAll(ShopCarDb.class);
		List<ShopCarDb> re_list=new ArrayList<ShopCarDb>();
		for(ShopCarDb i:list){
			if(i.getIsCheck().equals("1")){
				re_list.add(i);
			}
		}
		return re_list;
	}
	
	/**
	 * Updates every row whose productId matches; an unknown id changes nothing.
	 */
	public static void setProductNum(String id,String num){
		ContentValues values=new ContentValues();
		values.put("productNum", num);
		DataSupport.updateAll(ShopCarDb.class, values, "productId = ?",id);
	}
	public static void setIsCheck(String id,String isCheck){
		ContentValues values=new ContentValues();
		values.put("isCheck", isCheck);
		DataSupport.updateAll(ShopCarDb.class, values, "productId = ?",id);
	}
	
	/**
	 * Sums price times quantity over checked rows, then rounds half-up to two places. Price "10"
	 * with quantity 2 gives "20.0", since a double's string form keeps no trailing zero.
	 */
	public static String getShopCarStringAllPrice(){
		float total=0;
		List<ShopCarDb> list= DataSupport.findAll(ShopCarDb.class);
		for(ShopCarDb d:list){
			if(d.getIsCheck().equals("1")){
			total+=(Float.parseFloat(d.getProductPrice())*Integer.parseInt(d.getProductNum()));
			}
		}
		return new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()+"";
	}
	public static double getShopCarDoubleAllPrice(){
		float total=0;
		List<ShopCarDb> list= DataSupport.findAll(ShopCarDb.class);
		for(ShopCarDb d:list){
			if(d.getIsCheck().equals("1")){
			total+=(Float.parseFloat(d.getProductPrice())*Integer.parseInt(d.getProductNum()));
			}
		}
		return new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	public static boolean isExist(String id){
		List<ShopCarDb> list= DataSupport.findAll(ShopCarDb.class);
		for(ShopCarDb d:list){
			if(d.getProductId().equals(id)){
				return true;
			}
		}
		return false;
	}
	
	public static void removeProduct(String id){
		DataSupport.deleteAll(ShopCarDb.class,"productId=?",id);
		// Groups are loaded eagerly so their lists reflect the deletion above; every empty group
		// is removed, not only the one that held this product.
		List<ShopCarGroupsDb> list=DataSupport.findAll(ShopCarGroupsDb.class, true);
		for(ShopCarGroupsDb i:list){
			if(i.getList().size()==0){
				removeManufacturers(i.getManufacturers());
			}
		}
	}
	
	public static void removeManufacturers(String manufacturers){
		DataSupport.deleteAll(ShopCarGroupsDb.class,"manufacturers=?",manufacturers);
	}
	
	/**
	 * Walks groups loaded once up front, so each nested removeProduct call changes the database
	 * while this loop still walks the earlier snapshot.
	 */
	public static void deleteAllValid(){
		List<ShopCarGroupsDb> list=DataSupport.findAll(ShopCarGroupsDb.class, true);
		for(ShopCarGroupsDb i:list){
			for(ShopCarDb j:i.getList()){
				if(j.getIsCheck().equals("1")){
					removeProduct(j.getProductId());
				}
			}
		}
	}
	
	public static boolean isHaveManufacturers(String manufacturers){
		List<ShopCarGroupsDb> list=DataSupport.findAll(ShopCarGroupsDb.class);
		for(ShopCarGroupsDb d:list){
			if(d.getManufacturers().equals(manufacturers)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Loads groups without eager fetching, so this query does not fill the returned group's list;
	 * returns the first name match, or null.
	 */
	public static ShopCarGroupsDb getManufacturers(String manufacturers){
		List<ShopCarGroupsDb> list=DataSupport.findAll(ShopCarGroupsDb.class);
		for(ShopCarGroupsDb d:list){
			if(d.getManufacturers().equals(manufacturers)){
				return d;
			}
		}
		return null;
	}
	
	//有效的商品
		public static List<ShopCarGroupsDb> getValidShopCarGroupsDbList(){
			List<ShopCarGroupsDb> list= DataSupport.findAll(ShopCarGroupsDb.class, true);
			List<ShopCarGroupsDb> re_list=new ArrayList<ShopCarGroupsDb>();
			for(ShopCarGroupsDb i:list){
				// The copy is a new, unsaved group holding only checked lines. Its name is set
				// only when a checked line is found, so a null name below marks a group with
				// nothing selected.
				ShopCarGroupsDb d=new ShopCarGroupsDb();
				for(ShopCarDb j:i.getList()){
					if(j.getIsCheck().equals("1")){
						d.setManufacturers(i.getManufacturers());
						d.getList().add(j);
					}
				}
				if(d.getManufacturers()!=null){
					re_list.add(d);
				}
			}
			return re_list;
		}
	
		/**
		 * For each group, takes the subtotal of checked lines. Groups named "自营" or "海外购" compare
		 * it with MyApplication's selfPostage and add UrlsConfig.selfPostage when below; the
		 * others use thirdPostage from the same two sources. With a threshold of 99, a subtotal of
		 * 50 gets postage and 120 does not.
		 */
		public static double getShopCarGroupsDoubleAllPrice(){
			float total=0;
			List<ShopCarGroupsDb> list= DataSupport.findAll(ShopCarGroupsDb.class, true);
			for(ShopCarGroupsDb d:list){
				// isAdd keeps postage off a group with nothing checked, whose subtotal of 0 would
				// otherwise fall under any positive threshold.
				boolean isAdd=false;
				float groupPrice=0;
				for(ShopCarDb b:d.getList()){
					if(b.getIsCheck().equals("1")){
						groupPrice+=(Float.parseFloat(b.getProductPrice())*Integer.parseInt(b.getProductNum()));
						isAdd=true;
					}
				}
				if(d.getManufacturers().equals("自营")||d.getManufacturers().equals("海外购")){
					if(groupPrice<MyApplication.getInstance().selfPostage&&isAdd){
						groupPrice+=UrlsConfig.selfPostage;
					}
				}else{
					if(groupPrice<MyApplication.getInstance().thirdPostage&&isAdd){
						groupPrice+=UrlsConfig.thirdPostage;
					}
				}
				total+=groupPrice;
			}
			return new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		
		/**
		 * Same as the method above but sums productOldPrice, and the postage check is made against
		 * that old-price subtotal.
		 */
		public static double getShopCarGroupsDoubleOldAllPrice(){
			float total=0;
			List<ShopCarGroupsDb> list= DataSupport.findAll(ShopCarGroupsDb.class, true);
			for(ShopCarGroupsDb d:list){
				boolean isAdd=false;
				float groupPrice=0;
				for(ShopCarDb b:d.getList()){
					if(b.getIsCheck().equals("1")){
						groupPrice+=(Float.parseFloat(b.getProductOldPrice())*Integer.parseInt(b.getProductNum()));
						isAdd=true;
					}
				}
				if(d.getManufacturers().equals("自营")||d.getManufacturers().equals("海外购")){
					if(groupPrice<MyApplication.getInstance().selfPostage&&isAdd){
						groupPrice+=UrlsConfig.selfPostage;
					}
				}else{
					if(groupPrice<MyApplication.getInstance().thirdPostage&&isAdd){
						groupPrice+=UrlsConfig.thirdPostage;
					}
				}
				total+=groupPrice;
			}
			return new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		
		/**
		 * Checked subtotal for one manufacturer name, with no postage; an unknown name returns
		 * 0.0.
		 */
		public static double getShopCarManufacturersAllPrice(String manufacturers){
			float total=0;
			List<ShopCarGroupsDb> list= DataSupport.findAll(ShopCarGroupsDb.class, true);
			for(ShopCarGroupsDb i:list){
				if(i.getManufacturers().equals(manufacturers)){
					for(ShopCarDb j:i.getList()){
						if(j.getIsCheck().equals("1")){
							total+=(Float.parseFloat(j.getProductPrice())*Integer.parseInt(j.getProductNum()));
						}
					}
				}
			}
			return new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		
		
		/**
		 * Joins the productIds of checked lines in the "自营" and "海外购" groups with commas, so ids
		 * 12 and 34 give "12,34"; returns null, not an empty string, when nothing matches.
		 */
		public static String getProductIdStr(){
			String str=null;
			List<ShopCarGroupsDb> list= DataSupport.findAll(ShopCarGroupsDb.class, true);
			for(ShopCarGroupsDb d:list){
				if(d.getManufacturers().equals("自营")||d.getManufacturers().equals("海外购")){
					for(ShopCarDb b:d.getList()){
						if(b.getIsCheck().equals("1")){
							if(str==null){
								str=b.getProductId();
							}else{
								str=str+","+b.getProductId();
							}
						}
					}
				}
			}
			return str;
		}
		
		/**
		 * Same join restricted to the "自营" group; null when it has no checked lines.
		 */
		public static String getZiyingProductIdStr(){
			String str=null;
			List<ShopCarGroupsDb> list= DataSupport.findAll(ShopCarGroupsDb.class, true);
			for(ShopCarGroupsDb d:list){
				if(d.getManufacturers().equals("自营")){
					for(ShopCarDb b:d.getList()){
						if(b.getIsCheck().equals("1")){
							if(str==null){
								str=b.getProductId();
							}else{
								str=str+","+b.getProductId();
							}
						}
					}
				}
			}
			return str;
		}
		
		/**
		 * Same join restricted to the "海外购" group.
		 */
		public static String getHaiwaiProductIdStr(){
			String str=null;
			List<ShopCarGroupsDb> list= DataSupport.findAll(ShopCarGroupsDb.class, true);
			for(ShopCarGroupsDb d:list){
				if(d.getManufacturers().equals("海外购")){
					for(ShopCarDb b:d.getList()){
						if(b.getIsCheck().equals("1")){
							if(str==null){
								str=b.getProductId();
							}else{
								str=str+","+b.getProductId();
							}
						}
					}
				}
			}
			return str;
		}
}
