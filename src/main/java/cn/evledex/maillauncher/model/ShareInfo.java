/*
 * Builds share details (title, description, link and image URL) from a JSON string in its
 * constructor. Each field is read through getJsonString, which returns null for a missing key, and
 * after parsing every slash in the description is turned into a newline. toString lists the four
 * fields one per line.
 */
package cn.evledex.maillauncher.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInfo {
	private static final String SHARE_TITLE_KEY = "shareTitle";
	private static final String DESC_CONTENT_KEY = "descContent";
	private static final String LINE_LINK_KEY = "lineLink";
	private static final String IMG_URL_KEY = "imgUrl";

    public String shareTitle;
    public String descContent;
    public String lineLink;
    public String imgUrl;

    public ShareInfo(String jsonString) {
        try {
			JSONObject jsonObject = new JSONObject(jsonString);
    		
			imgUrl = getJsonString(jsonObject, IMG_URL_KEY);
			lineLink = getJsonString(jsonObject, LINE_LINK_KEY);
			descContent = getJsonString(jsonObject, DESC_CONTENT_KEY);
			shareTitle = getJsonString(jsonObject, SHARE_TITLE_KEY);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        formatDescContent();
    }
    
    private void formatDescContent(){
    	if(descContent != null){
    		// '/' has no special meaning in the regex, so "line one/line two" becomes two lines.
    		descContent = descContent.replaceAll("/", "\n");
    	}
    }
    
    public String getJsonString(JSONObject jsonObject, String key){
		String result = null;
		
		if(jsonObject.has(key)){
			try {
				result = jsonObject.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
    
    @Override
    public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("imgUrl = ").append(imgUrl).append("\n");
		sb.append("lineLink = ").append(lineLink).append("\n");
		sb.append("descContent = ").append(descContent).append("\n");
		sb.append("shareTitle = ").append(shareTitle).append("\n");
		return sb.toString();
	}
}
