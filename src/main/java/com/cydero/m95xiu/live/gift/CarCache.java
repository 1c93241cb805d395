/*
 * Keeps one process-wide pair of concurrent maps, cars and badges keyed by id, that update() fills
 * from car_badge_list.php. Callers get the live maps through the getters. Each response puts its
 * entries over existing ones with the same id, and nothing is removed, so ids the server stops
 * sending stay in the maps.
 */
package com.cydero.m95xiu.live.gift;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cydero.m95xiu.bean.BadgeIconBean;
import com.cydero.m95xiu.db.bean.CarBean;
import com.cydero.m95xiu.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cars and badges by id, loaded from the API (shown in chat and the car market).
 */
public class CarCache {
	private static CarCache instance;
	private final Map<Integer, Object> carMap = new ConcurrentHashMap<Integer, Object>();
	private final Map<Integer, Object> badgeMap = new ConcurrentHashMap<Integer, Object>();

	public static synchronized CarCache getInstance() {
		if (instance == null) {
			instance = new CarCache();
		}
		return instance;
	}

	public Map<Integer, Object> getCarMap() {
		return carMap;
	}

	public Map<Integer, Object> getBadgeMap() {
		return badgeMap;
	}

	public void update() {
		HttpUtil.request("/app/car/car_badge_list.php", new HttpParams(), new HttpCallback() {
			@Override
			public void onHttpListener(boolean isSuccess, Object result) {
				// A failed request or a result that is not a JSON object leaves both maps
				// unchanged.
				if (!isSuccess || !(result instanceof JSONObject)) {
					return;
				}
				JSONObject json = (JSONObject) result;
				JSONArray cars = json.optJSONArray("cars");
				// The null check in the loop condition skips the loop when "cars" is missing. Any
				// entry for which CarBean.fromJson returns null is dropped.
				for (int i = 0; cars != null && i < cars.length(); i++) {
					CarBean car = CarBean.fromJson(cars.optJSONObject(i));
					if (car != null) {
						carMap.put(car.getCarId(), car);
					}
				}
				JSONArray badges = json.optJSONArray("badges");
				for (int i = 0; badges != null && i < badges.length(); i++) {
					BadgeIconBean badge = new BadgeIconBean(badges.optJSONObject(i));
					badgeMap.put(badge.getId(), badge);
				}
			}
		});
	}
}
