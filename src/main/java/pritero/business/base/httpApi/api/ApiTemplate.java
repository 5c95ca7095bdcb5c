/*
 * Builds one Volley client from the given request queue and hands it to ten service templates,
 * each bound to its own fixed server base address. Callers get a template through the matching
 * getter and issue requests on it. All templates therefore share the same queue. Each template is
 * created once in the constructor, and the private fields are never reassigned. So every getter
 * returns the same non-null instance for the lifetime of this object.
 */
package pritero.business.base.httpApi.api;

import com.android.volley.RequestQueue;

import pritero.business.base.httpApi.impl.VolleyClient;

/**
 * 一个子App的入口,所有子API入口都从这里获取
 */
public class ApiTemplate {

	private DataTemplate dataTemplate;

	//用于获取Token等
	private TokenTemplate tokenTemplate;

	//用于获取升级软件
	private UpdateTemplate updateTemplate;

	private CompayServerTemplate compayServerTemplate;

	//上传SDK的通道及SDK分辨率等数据
	private AvcallStatisTemplate avcallStatisTemplate;

	//把Word转Pdf的服务
	private ToPdfTemplate toPdfTemplate;

	//获取和上传用户的数据
	private SDKDataTemplate sdkDataTemplate;

	//APPTV的内容
	private UIManagerTemplate uiManagerTemplate;

	//会议服务
	private MeetingTemplate meetingTemplate;

	private BusinessTemplate businessTemplate;

	/**
	 * This single client is shared by every template, so all traffic goes through the one
	 * RequestQueue passed to the constructor.
	 */
	private VolleyClient mClient; // Volley的核心类

	/**
	 * Base addresses, one per template. When a template calls BaseTemplate.setServer, a trailing
	 * slash is added where it is missing. So addresses with or without a final slash, like the
	 * enterprise one, both end up with exactly one.
	 */
	private final String serverURL2 = "http://im.backend.example";
	private final String serverURL4 = "http://console.backend.example";
	private final String serverURL5 = "http://update.tvapp.example";

	//请求地址
	private final String serverURL6 = "http://enterprise.backend.example/";
	private final String serverURL7 = "http://conference.backend.example";      //上传SDK的通道及SDK分辨率等数据
	private final String serverURL8 = "http://doc2pi.backend.example";          //文档转换
	private final String serverURL9 = "http://api.backend.example";
	private final String serverURL10 = "http://tvmanager.backend.example";
	private final String serverURL11 = "http://room.backend.example";           //会议
	private final String serverURL12 = "http://business.backend.example";

	/**
	 * mClient must be built before any template, because every template constructor receives it.
	 * Beyond that, the order of the template lines does not matter.
	 */
	public ApiTemplate(RequestQueue requestQueue) {
		mClient = new VolleyClient(requestQueue);
		dataTemplate = new DataTemplate(mClient, serverURL2);
		tokenTemplate = new TokenTemplate(mClient, serverURL4);
		updateTemplate = new UpdateTemplate(mClient, serverURL5);
		compayServerTemplate = new CompayServerTemplate(mClient, serverURL6);
		avcallStatisTemplate = new AvcallStatisTemplate(mClient, serverURL7);
		toPdfTemplate = new ToPdfTemplate(mClient, serverURL8);
		sdkDataTemplate = new SDKDataTemplate(mClient, serverURL9);
		uiManagerTemplate = new UIManagerTemplate(mClient, serverURL10);
		meetingTemplate = new MeetingTemplate(mClient, serverURL11);
		businessTemplate = new BusinessTemplate(mClient, serverURL12);
	}


	public DataTemplate getDataTemplate() {
		return dataTemplate;
	}

	public TokenTemplate getTokenTemplate() {
		return tokenTemplate;
	}

	public UpdateTemplate getUpdateTemplate() {
		return updateTemplate;
	}

	public CompayServerTemplate getCompayServerTemplate() {
		return compayServerTemplate;
	}

	public AvcallStatisTemplate getAvcallStatisTemplate() {
		return avcallStatisTemplate;
	}

	public ToPdfTemplate getToPdfTemplate() {
		return toPdfTemplate;
	}

	public SDKDataTemplate getSdkDataTemplate() {
		return sdkDataTemplate;
	}

	public UIManagerTemplate getUiManagerTemplate() {
		return uiManagerTemplate;
	}

	public MeetingTemplate getMeetingTemplate() {
		return meetingTemplate;
	}

	public BusinessTemplate getBusinessTemplate() {
		return businessTemplate;
	}
}
