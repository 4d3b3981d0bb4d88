/*
 * Response bean whose result is a list of SpriteInfo records, each holding identity, icon,
 * balance, validity period and location fields as plain strings. SpriteInfo is only a holder with
 * getters, setters and a toString for logging, and does no parsing or checking of its own.
 */
package com.app.net.bean;

import java.util.List;

/**
 * Description : 拥有的精灵列表
 **/
public class SpriteListResponse extends BaseBean {
	/**
	 * Stays null until setResult assigns it; nothing here replaces null with an empty list.
	 */
	private List<SpriteInfo> result; // 我拥有的精灵列表

	public List<SpriteInfo> getResult() {
		return result;
	}

	/**
	 * Stores the caller's list by reference, not a copy, so later changes to that list show
	 * through getResult.
	 */
	public void setResult(List<SpriteInfo> result) {

		this.result = result;
	}

	/**
	 * Declared as a non-static inner class, so creating one in code needs an enclosing
	 * SpriteListResponse instance, as in response.new SpriteInfo().
	 */
	public class SpriteInfo {
		private String id; // 精灵id
		/**
		 * spriteId is kept apart from id; nothing here links or compares the two.
		 */
		private String spriteId;
		private String spriteName; // 精灵名称
		private String spriteIcon;// 精灵当前图标
		private String iconUrl;// 精灵动图的url
		private String spriteBalance;
		/**
		 * The validity bounds are held as four separate strings (start and end time plus start and
		 * end date), and nothing here relates or compares them.
		 */
		private String effectiveStartTime;// 有效期开始时间
		private String effectiveEndTime;// 有效期结束时间
		private String effectiveEndDate;
		private String effectiveStartDate;
        /**
         * Coordinates stay strings, so callers must parse them before any numeric use, and an
         * empty or null value is passed on unchanged.
         */
        private String latitude; 
        private String locationCity; 
        private String locationProvince; 
        private String longitude;
        private String poiName; 
        private String poiId;

		/**
		 * Prints every field except poiId, under the label ResultData rather than the class name.
		 */
		@Override
		public String toString() {
			return "ResultData{" + "id='" + id + '\'' + ", spriteId='"
					+ spriteId + '\'' + ", spriteName='" + spriteName + '\''
					+ ", spriteIcon='" + spriteIcon + '\'' + ", iconUrl='"
					+ iconUrl + '\'' + ", spriteBalance='" + spriteBalance
					+ '\'' + ", effectiveStartTime='" + effectiveStartTime
					+ '\'' + ", effectiveEndTime='" + effectiveEndTime + '\''
					+ ", effectiveEndDate='" + effectiveEndDate + '\''
					+ ", effectiveStartDate='" + effectiveStartDate + '\''
          + ", latitude='" + latitude + '\''
          + ", locationCity='" + locationCity + '\''
          + ", locationProvince='" + locationProvince + '\''
          + ", longitude='" + longitude + '\''
          + ", poiName='" + poiName + '\''
					+ '}';
		}

		public String getPoiId() {
          return poiId;
        }
        public void setPoiId(String poiId) {
          this.poiId = poiId;
        }
		public String getLongitude() {
          return longitude;
        }
        public void setLongitude(String longitude) {
          this.longitude = longitude;
        }
		public String getEffectiveEndDate() {
			return effectiveEndDate;
		}

		public void setEffectiveEndDate(String effectiveEndDate) {
			this.effectiveEndDate = effectiveEndDate;
		}

		public String getEffectiveStartDate() {
			return effectiveStartDate;
		}

		public void setEffectiveStartDate(String effectiveStartDate) {
			this.effectiveStartDate = effectiveStartDate;
		}

		public String getLatitude() {
          return latitude;
        }

        public void setLatitude(String latitude) {
          this.latitude = latitude;
        }

        public String getLocationCity() {
          return locationCity;
        }

        public void setLocationCity(String locationCity) {
          this.locationCity = locationCity;
        }

        public String getLocationProvince() {
          return locationProvince;
        }

        public void setLocationProvince(String locationProvince) {
          this.locationProvince = locationProvince;
        }

        public String getPoiName() {
          return poiName;
        }

        public void setPoiName(String poiName) {
          this.poiName = poiName;
        }

        public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getSpriteId() {
			return spriteId;
		}

		public void setSpriteId(String spriteId) {
			this.spriteId = spriteId;
		}

		public String getSpriteName() {
			return spriteName;
		}

		public void setSpriteName(String spriteName) {
			this.spriteName = spriteName;
		}

		public String getSpriteIcon() {
			return spriteIcon;
		}

		public void setSpriteIcon(String spriteIcon) {
			this.spriteIcon = spriteIcon;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}

		public String getSpriteBalance() {
			return spriteBalance;
		}

		public void setSpriteBalance(String spriteBalance) {
			this.spriteBalance = spriteBalance;
		}

		public String getEffectiveStartTime() {
			return effectiveStartTime;
		}

		public void setEffectiveStartTime(String effectiveStartTime) {
			this.effectiveStartTime = effectiveStartTime;
		}

		public String getEffectiveEndTime() {
			return effectiveEndTime;
		}

		public void setEffectiveEndTime(String effectiveEndTime) {
			this.effectiveEndTime = effectiveEndTime;
		}

	}
}
