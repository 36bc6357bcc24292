/*
 * Handles the city lookup reply. A successful reply with data stores its city_id in
 * CoreApi.sdkParam.cityId; a failure calls fetchCity again until ApiClient.retryCount reaches 3,
 * then clears the city id.
 */
package com.c3733.sdk.core.network;

import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.util.Logger;

final class CityCallback extends ApiCallback {

	@Override
	public final void onFailure(int code, String msg) {
		ApiClient.retryCount++;
	    if (ApiClient.retryCount >= 3) {
	    	CoreApi.sdkParam.cityId = "";
	    	ApiClient.retryCount = 0;
	    }
	    else {
	    	ApiClient.fetchCity();
	    }
	}

	@Override
	public final void onResponse(ApiResponse response) {
		try {
			// An unsuccessful reply changes nothing and is not retried.
			if (response.isSuccess() && response.hasData()) {
				String cityId = response.getDataString("city_id");
				CoreApi.sdkParam.cityId = cityId == null ? "" : cityId;
				Logger.debug("city:" + cityId);
			}
		}
		catch (Exception e) {
			CoreApi.sdkParam.cityId = "";
			Logger.error(e);
		}
	}

}
