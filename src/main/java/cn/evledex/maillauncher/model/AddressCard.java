/*
 * Parses a contact lookup JSON reply into a card with a name, a mobile number and an image URL.
 * The reply counts only when code is S_OK; its var field holds a second JSON text that is parsed
 * again, and each card field is set only when present and non-empty. Any exception is swallowed,
 * so the caller always gets a card, with every field null for a null or rejected reply.
 */
package cn.evledex.maillauncher.model;

import cn.evledex.maillauncher.utils.MailLog;
import cn.evledex.maillauncher.utils.StringUtil;
import cn.evledex.maillauncher.utils.UrlConstant;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressCard {
	private String name;
	private String mobile;
	private String extra;
	private String imageUrl;
	
	public static AddressCard parse(String resultString){
		AddressCard addressCard = new AddressCard();
		
		if(resultString != null){
			try {
				JSONObject jsonObject = new JSONObject(resultString);
				if(jsonObject.has("code") && "S_OK".equals(jsonObject.getString("code"))){
					MailLog.i("test", "code: S_OK");
					if(jsonObject.has("var") && !StringUtil.isNullOrEmpty(jsonObject.getString("var"))){
						// var is read as a string and parsed a second time, so it must be JSON
						// text rather than a nested object.
						JSONObject varObject = new JSONObject(jsonObject.getString("var"));
						MailLog.i("test", "var: " + varObject);
						if(varObject.has("ImageUrl") && !StringUtil.isNullOrEmpty(varObject.getString("ImageUrl"))){
							// The stored image URL is the ImageUrl value appended to the image
							// server's address.
							addressCard.setImageUrl(UrlConstant.URL_IMAGES + varObject.getString("ImageUrl"));
						}
						if(varObject.has("AddrFirstName") && !StringUtil.isNullOrEmpty(varObject.getString("AddrFirstName"))){
							addressCard.setName(varObject.getString("AddrFirstName"));
						}
						if(varObject.has("Mobile")){
							// If Mobile is not an array, getJSONArray throws and parsing stops,
							// but an image URL and name already set stay on the returned card.
							JSONArray mobileArray = varObject.getJSONArray("Mobile");
							if(mobileArray.length() > 0){
								JSONObject mobileObject = mobileArray.getJSONObject(0);
								MailLog.i("test", "mobileObject: " + mobileObject.toString());
								// Only the first Mobile entry is examined, and the first key met
								// in iteration whose value is non-empty becomes the number; e.g.
								// an entry whose first value is empty and whose second holds a
								// number yields that second value.
								Iterator<String> keyIterator = mobileObject.keys();
								while(keyIterator.hasNext()){
									String keyId = keyIterator.next();
									MailLog.i("test", "keyId: " + keyId);
									if(mobileObject.has(keyId)){
										if(!StringUtil.isNullOrEmpty(mobileObject.getString(keyId))){
											addressCard.setMobile(mobileObject.getString(keyId));
											break;
										}
									}
								}
							}
						}
					}
				}
				
			} catch (Exception e) {
			}
		}
		
		return addressCard;
	}
	
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
