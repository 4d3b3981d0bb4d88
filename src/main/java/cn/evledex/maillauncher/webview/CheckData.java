/*
 * Collects the results of two separate checks into one object. appendRes copies iscmcc from a
 * FROM_CHECK_CMMC result or isactivityok from a FROM_CHECK_ACITITY result and records which kinds
 * arrived. For example, after a CMMC result with iscmcc=true and an activity result with
 * isactivityok=true, isAll and isEnable are both true.
 */
package cn.evledex.maillauncher.webview;

import java.util.ArrayList;
import java.util.List;

/**
 * @(#)cn.evledex.maillauncher.webview.CheckData
 */
public class CheckData {
	public static final int FROM_TOTAL=0x00;
	public static final int FROM_CHECK_CMMC = 0x01;
	public static final int FROM_CHECK_ACITITY = 0x02;	
	
	public int from;
	public boolean isactivityok;
	public boolean iscmcc;
	private List<Integer> rlist=new ArrayList<Integer>();
	public CheckData(int from){
		this.from=from;		
		isactivityok=false;
		iscmcc=false;
	}
	
	/**
	 * Duplicates are kept, and contains() ignores them.
	 */
	private void addTag(int t){
		rlist.add(t);
	}
	
	public void reset(){
		rlist.clear();
		isactivityok=false;
		iscmcc=false;
	}
	
	public boolean isAll(){
		return rlist.contains(FROM_CHECK_CMMC)&&rlist.contains(FROM_CHECK_ACITITY);
	}
	public boolean isEnable(){
		return isAll()&&(iscmcc&&isactivityok);
	}
	
	public void appendRes(CheckData other){
		// Results from FROM_TOTAL or any other value are ignored entirely.
		if(other.from==FROM_CHECK_CMMC){
			iscmcc=other.iscmcc;
			addTag(other.from);
		}else if(other.from==FROM_CHECK_ACITITY){
			isactivityok=other.isactivityok;	
			addTag(other.from);
		}		
	}
	
	public String toString(){
		return "[data]:"+",from="+from+",iscmmc="+iscmcc+",isact="+isactivityok+",isall="+isAll();
	}
}
