/*
 * Read-only review summary: five float scores, a set of counts, the review list and the room types
 * offered as filters. The scores are primitive floats and read 0.0 when unset, while the counts
 * are strings and read null. Only getters exist, so this class's code never assigns a field.
 */
package cn.cyrenia.mcd.vo.reserve.hotel;

import java.util.ArrayList;

/**
 * 酒店评论汇总与列表
 */
public class HotelCommVo {

	private float totalScore;
	private float healthScore;
	private float serviceScore;
	private float locationScore;
	private float performanceScore;
	/**
	 * The counts are text; parse them and check for null before doing any arithmetic.
	 */
	private String commentCount;
	private String picCount;
	private String recommendedCount;
	private String normalCount;
	private String toBeImprovedCount;
	private String count;
	/**
	 * Holds HotelCommDetailVo entries; the getter returns this list itself, or null when unset.
	 */
	private ArrayList<HotelCommDetailVo> commonList;
	private ArrayList<RoomTypeVo> roomTypeList;

	public float getTotalScore() {
		return totalScore;
	}

	public float getHealthScore() {
		return healthScore;
	}

	public float getServiceScore() {
		return serviceScore;
	}

	public float getLocationScore() {
		return locationScore;
	}

	public float getPerformanceScore() {
		return performanceScore;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public String getPicCount() {
		return picCount;
	}

	public String getRecommendedCount() {
		return recommendedCount;
	}

	public String getNormalCount() {
		return normalCount;
	}

	public String getToBeImprovedCount() {
		return toBeImprovedCount;
	}

	public String getCount() {
		return count;
	}

	public ArrayList<HotelCommDetailVo> getCommonList() {
		return commonList;
	}

	public ArrayList<RoomTypeVo> getRoomTypeList() {
		return roomTypeList;
	}

	/**
	 * 房型(评论筛选)
	 */
	public static class RoomTypeVo {

		/**
		 * Room type id and name used as a review filter choice, both getter-only.
		 */
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
