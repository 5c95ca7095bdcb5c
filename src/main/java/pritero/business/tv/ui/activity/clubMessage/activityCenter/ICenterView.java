/*
 * Contract the activity-center presenter uses to render the room list and to update one row's
 * online count by position.
 */
package pritero.business.tv.ui.activity.clubMessage.activityCenter;

import java.util.List;

import pritero.business.base.httpApi.response.BusinessRoom;
import pritero.business.tv.ui.base.IBaseView;

public interface ICenterView extends IBaseView {
	
	void showData(List<BusinessRoom> rooms);
	void refreshNos(int index, int onlineCount);
}
