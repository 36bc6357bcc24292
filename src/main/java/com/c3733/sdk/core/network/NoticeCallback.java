/*
 * Shows the notice from a successful notice reply in a NoticeDialog, unless its id matches the
 * read id stored under notice_id in the sdk_config preferences; failures are ignored.
 */
package com.c3733.sdk.core.network;

import android.content.Context;

import com.c3733.sdk.core.util.Logger;
import com.c3733.sdk.core.model.NoticeInfo;
import com.c3733.sdk.core.widget.NoticeDialog;
import com.c3733.sdk.utils.PreferenceHelper;

final class NoticeCallback extends ApiCallback {

	private final Context context;
	
	NoticeCallback(Context context) {
		this.context = context;
	}
	
	@Override
	public final void onFailure(int code, String msg) {

	}

	@Override
	public final void onResponse(ApiResponse response) {
		if (!response.isSuccess()) {
			return;
		}
		
		try {
			NoticeInfo notice = new NoticeInfo();
			notice.id = response.getDataInt("");
			notice.title = response.getDataString("");
			notice.content = response.getDataString("");

			// 已读公告的id保存在偏好设置中，相同则不再显示
			int readId = PreferenceHelper.readInt(context, "sdk_config", "notice_id");
			// A stored id of 0 never counts as read, so a notice whose id is 0 is shown on every
			// reply.
			boolean alreadyRead = readId != 0 && readId == notice.id;
			if (!alreadyRead) {
				new NoticeDialog(context).setNotice(notice).show();
			}
		}
		catch (Exception e) {
			Logger.error(e);
		}
	}

}
