/*
 * Lets a TV user turn the eth0 Ethernet interface on or off, switch it between DHCP and static
 * addressing, and edit the static address, netmask, gateway and DNS server. refreshShow brings the
 * screen in line with EthernetManager. It runs on resume, after each toggle and on each
 * connectivity broadcast, and it refills the four static String fields from DHCP system properties
 * or from the stored static configuration. Those fields and mStaticIpConfiguration are the shared
 * working state. The input dialog and the DHCP-to-static switch edit them and then write a
 * complete STATIC IpConfiguration back for eth0.
 */
package pritero.business.tv.ui.activity.setting.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.EthernetManager;
import android.net.IpConfiguration;
import android.net.IpConfiguration.IpAssignment;
import android.net.LinkAddress;
import android.net.NetworkUtils;
import android.net.StaticIpConfiguration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemProperties;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.regex.Pattern;

import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;
import pritero.business.tv.R;
import pritero.business.tv.ui.widget.DialogInput;

/**
 * 有线网络设置
 */

public class SetNetEtherActivity extends AppCompatActivity implements View.OnClickListener, View.OnKeyListener {

    private String TAG = getClass().getSimpleName();
    private Context mContext;

    private DialogInput inputDialog;

    private EthernetManager mEthManager;
    // 以太网接口（平台的 EthernetManager 按接口名取得与设置配置）
    private static final String ETH = "eth0";
    /**
     * Working copy of the static settings. It is edited one field at a time and passed whole to
     * setConfiguration.
     */
    private StaticIpConfiguration mStaticIpConfiguration;

    // 以太网ip地址
    private static String mEthIpAddress;
    // 以太网子网掩码
    private static String mEthNetmask;
    // 以太网网关
    private static String mEthGateway;
    // 以太网dns
    private static String mEthdns1;

    /**
     * Used whenever a value is missing or Ethernet is not the active network. The four address
     * fields are static, so they keep the last values read across instances of this activity.
     */
    private static final String nullIpInfo = "0.0.0.0";

    private LinearLayout llay_setnetether_config;
    private RelativeLayout rlay_setnetether_switch;
    private RelativeLayout rlay_setnetether_iptype;
    private RelativeLayout rlay_setnetether_ip;
    private RelativeLayout rlay_setnetether_gateway;
    private RelativeLayout rlay_setnetether_mask;
    private RelativeLayout rlay_setnetether_dns;

    private TextView tv_setnetether_switch;
    private TextView tv_setnetether_iptype;
    private TextView tv_setnetether_ip;
    private TextView tv_setnetether_gateway;
    private TextView tv_setnetether_mask;
    private TextView tv_setnetether_dns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_net_ether);

        mContext = this;
        mEthManager = (EthernetManager) getSystemService(Context.ETHERNET_SERVICE);
        // When no static configuration is stored, an empty one is used, so later edits always have
        // an object to fill.
        StaticIpConfiguration storedConfig = mEthManager.getConfiguration(ETH).getStaticIpConfiguration();
        mStaticIpConfiguration = (storedConfig != null) ? new StaticIpConfiguration(storedConfig) : new StaticIpConfiguration();

        llay_setnetether_config = (LinearLayout) findViewById(R.id.llay_setnetether_config);
        rlay_setnetether_switch = (RelativeLayout) findViewById(R.id.rlay_setnetether_switch);
        rlay_setnetether_iptype = (RelativeLayout) findViewById(R.id.rlay_setnetether_iptype);
        rlay_setnetether_ip = (RelativeLayout) findViewById(R.id.rlay_setnetether_ip);
        rlay_setnetether_gateway = (RelativeLayout) findViewById(R.id.rlay_setnetether_gateway);
        rlay_setnetether_mask = (RelativeLayout) findViewById(R.id.rlay_setnetether_mask);
        rlay_setnetether_dns = (RelativeLayout) findViewById(R.id.rlay_setnetether_dns);

        tv_setnetether_switch = (TextView) findViewById(R.id.tv_setnetether_switch);
        tv_setnetether_iptype = (TextView) findViewById(R.id.tv_setnetether_iptype);
        tv_setnetether_ip = (TextView) findViewById(R.id.tv_setnetether_ip);
        tv_setnetether_gateway = (TextView) findViewById(R.id.tv_setnetether_gateway);
        tv_setnetether_mask = (TextView) findViewById(R.id.tv_setnetether_mask);
        tv_setnetether_dns = (TextView) findViewById(R.id.tv_setnetether_dns);

        // The switch and type text views take clicks, and their rows take D-pad left/right through
        // onKey. The four value rows respond to clicks only while refreshShow leaves them
        // clickable.
        tv_setnetether_switch.setOnClickListener(this);
        tv_setnetether_iptype.setOnClickListener(this);
        rlay_setnetether_ip.setOnClickListener(this);
        rlay_setnetether_gateway.setOnClickListener(this);
        rlay_setnetether_mask.setOnClickListener(this);
        rlay_setnetether_dns.setOnClickListener(this);

        rlay_setnetether_switch.setOnKeyListener(this);
        rlay_setnetether_iptype.setOnKeyListener(this);

        ((TextView)findViewById(R.id.tv_setcommon_title)).setText("有线网络");
        findViewById(R.id.iv_setcommon_back).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 页面统计
        TCAgent.onPageStart(this, "有线网络设置页");

        // Runs before the receiver is registered, so the screen is current even if no broadcast
        // arrives.
        refreshShow();

        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction( ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onPause, so broadcasts refresh the screen only while
        // the activity is in the foreground.
        registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 页面统计
        TCAgent.onPageEnd(this, "有线网络设置页");

        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_setnetether_switch:
                changeSwitch();
                break;
            case R.id.tv_setnetether_iptype:
                changeIptype();
                break;
            case R.id.rlay_setnetether_ip:
                showInputDialog(DialogInputType.ip);
                break;
            case R.id.rlay_setnetether_gateway:
                showInputDialog(DialogInputType.gateway);
                break;
            case R.id.rlay_setnetether_mask:
                showInputDialog(DialogInputType.mask);
                break;
            case R.id.rlay_setnetether_dns:
                showInputDialog(DialogInputType.dns);
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of left or right toggles, so one press flips the setting once.
        // Returning false lets the event go on to normal focus handling.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                switch (v.getId()) {
                    case R.id.rlay_setnetether_switch:
                        changeSwitch();
                        break;
                    case R.id.rlay_setnetether_iptype:
                        changeIptype();
                        break;
                }
            }
        }

        return false;
    }

    // 切换以太网开关，接口状态1为已开启
    private void changeSwitch(){
        // isAvailable is the on/off test for eth0, both here and in refreshShow. After the new
        // state is set, it is checked again at once and a toast appears if it did not change. The
        // display is refreshed either way.
        if (mEthManager.isAvailable(ETH)) {
            mEthManager.setEthernetEnabled(false);
            if (mEthManager.isAvailable(ETH)){
                Toast.makeText(mContext, "切换失败!", Toast.LENGTH_LONG).show();
            }
        } else {
            mEthManager.setEthernetEnabled(true);
            if (!mEthManager.isAvailable(ETH)) {
                Toast.makeText(mContext, "切换失败!", Toast.LENGTH_LONG).show();
            }
        }

        refreshShow();
    }

    // 切换ip获取方式（自动/手动）
    private void changeIptype(){
        // In DHCP mode the values last shown, read from DHCP properties by refreshShow, become the
        // static settings, so switching to manual keeps the current address. In static mode this
        // only stores a DHCP configuration.
        boolean useDhcp = (mEthManager.getConfiguration(ETH).ipAssignment == IpAssignment.DHCP);
        try {
            if (useDhcp) {
                Inet4Address mIpAddress = getIPv4Address(mEthIpAddress);
                // maskStr2InetMask gives 0 both for a mask it rejects and for 0.0.0.0.
                int mNetPrefixLength = maskStr2InetMask(mEthNetmask);
                Inet4Address mGateWay = getIPv4Address(mEthGateway);
                Inet4Address mDNS = getIPv4Address(mEthdns1);

                mStaticIpConfiguration.ipAddress = new LinkAddress(mIpAddress, mNetPrefixLength);
                mStaticIpConfiguration.gateway = mGateWay;
                // Only one DNS server is kept: the list is cleared before the single entry is
                // added.
                mStaticIpConfiguration.dnsServers.clear();
                mStaticIpConfiguration.dnsServers.add(mDNS);
                mEthManager.setConfiguration(ETH, new IpConfiguration(IpConfiguration.IpAssignment.STATIC, IpConfiguration.ProxySettings.NONE, mStaticIpConfiguration, null));
            } else {
                mEthManager.setConfiguration(ETH, new IpConfiguration(IpConfiguration.IpAssignment.DHCP, IpConfiguration.ProxySettings.NONE, null, null));
            }

            refreshShow();
        }catch (Exception e){
            logUtil.d_e(TAG, e );
            Toast.makeText(mContext, "切换失败!", Toast.LENGTH_LONG).show();
        }
    }

    // 刷新显示
    private void refreshShow() {
        // With Ethernet off, the whole configuration block is hidden and nothing else is read.
        if (!mEthManager.isAvailable(ETH)) {
            tv_setnetether_switch.setText("关闭");
            llay_setnetether_config.setVisibility(View.GONE);
        } else {
            tv_setnetether_switch.setText("开启");
            llay_setnetether_config.setVisibility(View.VISIBLE);

            boolean dhcp = (mEthManager.getConfiguration(ETH).ipAssignment == IpAssignment.DHCP);
            if (dhcp) {
                tv_setnetether_iptype.setText("自动");

                // In DHCP mode the value rows are neither focusable nor clickable, so the input
                // dialog cannot be opened and the D-pad passes over them.
                rlay_setnetether_ip.setFocusable(false);
                rlay_setnetether_gateway.setFocusable(false);
                rlay_setnetether_mask.setFocusable(false);
                rlay_setnetether_dns.setFocusable(false);

                rlay_setnetether_ip.setClickable(false);
                rlay_setnetether_gateway.setClickable(false);
                rlay_setnetether_mask.setClickable(false);
                rlay_setnetether_dns.setClickable(false);

                getEthInfoFromDhcp();
            } else {
                tv_setnetether_iptype.setText("手动");

                rlay_setnetether_ip.setFocusable(true);
                rlay_setnetether_gateway.setFocusable(true);
                rlay_setnetether_mask.setFocusable(true);
                rlay_setnetether_dns.setFocusable(true);

                rlay_setnetether_ip.setClickable(true);
                rlay_setnetether_gateway.setClickable(true);
                rlay_setnetether_mask.setClickable(true);
                rlay_setnetether_dns.setClickable(true);

                // Manual mode shows the stored static values as editable text rather than hints.
                getEthInfoFromStaticIp();
            }
        }
    }

    /**
     * Selects which setting the shared input dialog edits and how its result is applied.
     */
    private enum DialogInputType {
        ip,
        gateway,
        mask,
        dns
    }

    private void showInputDialog(final DialogInputType inputType) {
        // The dialog is built once and reused; only its title, input filter and button listener
        // are set again on each call.
        if (inputDialog == null) {
            inputDialog = new DialogInput.Builder().CreateDialog(this);
        }
        if (inputType == DialogInputType.ip) {
            inputDialog.getTilteView().setText("请输入ip地址");
        } else if (inputType == DialogInputType.gateway) {
            inputDialog.getTilteView().setText("请输入网关");
        } else if (inputType == DialogInputType.mask) {
            inputDialog.getTilteView().setText("请输入子网掩码");
        } else if (inputType == DialogInputType.dns) {
            inputDialog.getTilteView().setText("请输入DNS");
        }

        inputDialog.getInputView().setInputType(InputType.TYPE_CLASS_NUMBER);
        // Only digits and dots can be typed; isIpAddress still checks the structure when the user
        // confirms.
        inputDialog.getInputView().setKeyListener(DigitsKeyListener.getInstance("0123456789."));

        inputDialog.getBtnView().setText("确认");
        // A new listener replaces the old one on each call, so the captured inputType always
        // matches the row just opened.
        inputDialog.getBtnView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputStr = inputDialog.getInputView().getText().toString();

                // A badly formed entry keeps the dialog open and shows a toast. A well-formed one
                // closes the dialog before the value is applied.
                if(isIpAddress(inputStr))
                {
                    inputDialog.dismiss();

                    if (inputType == DialogInputType.ip) {
                        Inet4Address mIpAddress = getIPv4Address(inputStr);
                        int mNetPrefixLength = maskStr2InetMask(mEthNetmask);
                        if (mIpAddress != null) {
                            mEthIpAddress = inputStr;
                            mStaticIpConfiguration.ipAddress = new LinkAddress(mIpAddress, mNetPrefixLength);
                            tv_setnetether_ip.setText(inputStr);
                        }
                    } else if (inputType == DialogInputType.mask) {
                        Inet4Address mIpAddress = getIPv4Address(mEthIpAddress);
                        int mNetPrefixLength = maskStr2InetMask(inputStr);
                        if (mNetPrefixLength != 0 && mIpAddress != null) {
                            mEthNetmask = inputStr;
                            mStaticIpConfiguration.ipAddress = new LinkAddress(mIpAddress, mNetPrefixLength);
                            tv_setnetether_mask.setText(inputStr);
                        }
                    } else if (inputType == DialogInputType.gateway) {
                        Inet4Address mGateWay = getIPv4Address(inputStr);
                        if (mGateWay != null) {
                            mEthGateway = inputStr;
                            mStaticIpConfiguration.gateway = mGateWay;
                            tv_setnetether_gateway.setText(inputStr);
                        }
                    } else if (inputType == DialogInputType.dns) {
                        Inet4Address mDNS = getIPv4Address(inputStr);
                        if (mDNS != null) {
                            mEthdns1 = inputStr;
                            mStaticIpConfiguration.dnsServers.clear();
                            mStaticIpConfiguration.dnsServers.add(mDNS);
                            tv_setnetether_dns.setText(inputStr);
                        }
                    }
                    // Runs for every well-formed entry, even when the parse for that type gave
                    // null and nothing changed. The assignment stays STATIC because the rows are
                    // clickable only in manual mode.
                    try {
                        mEthManager.setConfiguration(ETH, new IpConfiguration(IpConfiguration.IpAssignment.STATIC, IpConfiguration.ProxySettings.NONE, mStaticIpConfiguration, null));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "设置失败!", Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    Toast.makeText(mContext, "输入格式不对!", Toast.LENGTH_LONG).show();
                }
            }
        });


        inputDialog.show();
    }

    /**
     * 从以太网Dhcp信息获取Ip
     */
    public void getEthInfoFromDhcp(){
        // Values come from dhcp.eth0.* system properties only when Ethernet is the active
        // connection; otherwise all four become 0.0.0.0.
        if(Tool.getConnectNetType(mContext) == ConnectivityManager.TYPE_ETHERNET) {
            String ethInterface = "eth0";


            String propIpAddress = "dhcp." + ethInterface + ".ipaddress";
            String ipAddressStr = SystemProperties.get(propIpAddress);
            if((ipAddressStr != null) && (!ipAddressStr.equals("")))
                mEthIpAddress = ipAddressStr;
            else
                mEthIpAddress = nullIpInfo;

            String propNetMask = "dhcp." + ethInterface + ".mask";
            String netMaskStr = SystemProperties.get(propNetMask);
            if((netMaskStr != null) && (!netMaskStr.equals("")))
                mEthNetmask = netMaskStr;
            else
                mEthNetmask = nullIpInfo;

            String propGateWay = "dhcp." + ethInterface + ".gateway";
            String gateWayStr = SystemProperties.get(propGateWay);
            if((gateWayStr != null) && (!gateWayStr.equals("")))
                mEthGateway = gateWayStr;
            else
                mEthGateway = nullIpInfo;

            String propDns1 = "dhcp." + ethInterface + ".dns1";
            String dns1Str = SystemProperties.get(propDns1);
            if((dns1Str != null) && (!dns1Str.equals("")))
                mEthdns1 = dns1Str;
            else
                mEthdns1 = nullIpInfo;
        } else {
            mEthIpAddress = nullIpInfo;
            mEthNetmask = nullIpInfo;
            mEthGateway = nullIpInfo;
            mEthdns1 = nullIpInfo;
        }

        // The text is cleared and the values are set as hints instead, which is the form
        // refreshShow uses in DHCP mode.
        tv_setnetether_ip.setText("");
        tv_setnetether_gateway.setText("");
        tv_setnetether_mask.setText("");
        tv_setnetether_dns.setText("");

        tv_setnetether_ip.setHint(mEthIpAddress);
        tv_setnetether_gateway.setHint(mEthGateway);
        tv_setnetether_mask.setHint(mEthNetmask);
        tv_setnetether_dns.setHint(mEthdns1);
    }

    /**
     * 从以太网静态ip信息获取Ip
     */
    public void getEthInfoFromStaticIp(){
        if(Tool.getConnectNetType(mContext) == ConnectivityManager.TYPE_ETHERNET) {
            // Without a stored static configuration this returns at once, leaving the fields and
            // text views as they were.
            StaticIpConfiguration ipConfig = mEthManager.getConfiguration(ETH).getStaticIpConfiguration();
            if(ipConfig == null)
            {
                return;
            }

            LinkAddress ethLinkaddress = ipConfig.ipAddress;
            InetAddress ethGateWay = ipConfig.gateway;
            ArrayList<InetAddress> ethDnsArray = ipConfig.dnsServers;

            // A part that is null or empty keeps the field's previous value, which may come from
            // an earlier DHCP read.
            if(ethLinkaddress != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                mEthIpAddress = ethLinkaddress.getAddress().getHostAddress();
                mEthNetmask = interMask2String(ethLinkaddress.getPrefixLength());
            }

            if(ethGateWay != null)
                mEthGateway = ethGateWay.getHostAddress();

            // Only the first DNS server is shown.
            if(!ethDnsArray.isEmpty())
                mEthdns1 = ethDnsArray.get(0).getHostAddress();
        } else {
            mEthIpAddress = nullIpInfo;
            mEthNetmask = nullIpInfo;
            mEthGateway = nullIpInfo;
            mEthdns1 = nullIpInfo;
        }

        tv_setnetether_ip.setText(mEthIpAddress);
        tv_setnetether_gateway.setText(mEthGateway);
        tv_setnetether_mask.setText(mEthNetmask);
        tv_setnetether_dns.setText(mEthdns1);
    }

    /**
     * 将网络掩码的int值转换为代表IP地址的String类型255.255.255.0
     */
    public String interMask2String(int prefixLength) {
        String netMask = null;//子网掩码
        int inetMask = prefixLength;
        int part = inetMask / 8;
        int remainder = inetMask % 8;
        int sum = 0;
        // The loop adds the top "remainder" bits of the partial octet. For 20, part is 2 and
        // remainder is 4, so sum = 128+64+32+16 = 240 and the result is 255.255.240.0. A multiple
        // of 8 such as 24 leaves sum at 0 and gives 255.255.255.0.
        for (int i = 8; i > 8 - remainder; i--) {
            sum = sum + (int) Math.pow(2, i - 1);
        }
        if (part == 0) {
            netMask = sum + ".0.0.0";
        } else if (part == 1) {
            netMask = "255." + sum + ".0.0";
        } else if (part == 2) {
            netMask = "255.255." + sum + ".0";
        } else if (part == 3) {
            netMask = "255.255.255." + sum;
        } else if (part == 4) {
            netMask = "255.255.255.255";
        }
        return netMask;
    }

    /**
     * 将string字符串转换为inetAddress类型数据
     */
    private Inet4Address getIPv4Address(String text) {
        try {
            // An IllegalArgumentException from parsing and a ClassCastException for a non-IPv4
            // result both become null, which every caller checks.
            return (Inet4Address) NetworkUtils.numericToInetAddress(text);
        } catch (IllegalArgumentException|ClassCastException e) {
            return null;
        }
    }

    /**
     * 将255.255.255.0转换为inetAddress使用的网络掩码数据
     */
    private int maskStr2InetMask(String maskStr) {
        // Accepts either four dotted octets of 0-255 or a bare number from 0 to 32; anything else
        // returns 0.
        Pattern mPattern = Pattern.compile("(^((\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])\\.){3}(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])$)|^(\\d|[1-2]\\d|3[0-2])$");

        if(!mPattern.matcher(maskStr).matches())
        {
            Log.e(TAG, "subMask is error");
            return 0;
        }

        String[] mask = maskStr.split("\\.");
        int total = 0;
        for(int i=0; i < mask.length; i++)
        {
            String n = new StringBuffer(Integer.toBinaryString(Integer.parseInt(mask[i]))).reverse().toString();
            int count =0;
            // 统计该段中为1的位数
            for(int j = 0; j < n.length(); j++)
            {
                int k = n.indexOf("1", j);
                if(k==-1)
                    break;
                j=k;
                count++;
            }
            total += count;
        }
        if (mask.length == 4) {
            int value = 0;
            for (String part : mask) {
                value = (value << 8) | Integer.parseInt(part);
            }
            // A total of 0 is handled apart because Java uses only the low five bits of a shift
            // count, so -1 << 32 would be -1 rather than 0.
            if (value != (total == 0 ? 0 : -1 << (32 - total))) {
                Log.e(TAG, "subMask is error");
                return 0;
            }
        }
        return total;
    }


    /**
     * 判断字符串是否为由4段0~255的数字组成的ip地址
     * @param strIP 待检查的字符串
     * @return  是否为ip地址
     */
    private boolean isIpAddress(String strIP)
    {
        // Splits on dots by hand and counts the pieces that parse to 0-255. An empty piece, as in
        // "1..2.3", or a non-number stops with false. The result holds only when exactly four
        // pieces were counted, so "1.2.3" and the empty string give false.
        boolean result = true;
        int dotPos0 = 0;
        int dotPos1 = strIP.indexOf('.');
        int count = 0;

        while(dotPos0 < strIP.length())
        {
            if(dotPos1 == -1)
                dotPos1 = strIP.length();
            try
            {
                int t = Integer.parseInt(strIP.substring(dotPos0, dotPos1));
                if(t <= 255 && t >= 0)
                    count ++;
                else
                {
                    result = false;
                    break;
                }
            }
            catch (NumberFormatException e)
            {
                result = false;
                break;
            }
            dotPos0 = dotPos1 + 1;
            dotPos1 = strIP.indexOf('.', dotPos1 + 1);
        }

        if(count != 4)
            result = false;

        return result;
    }

    /**
     * Refreshes on every connectivity change while registered, so link and mode changes show on
     * screen.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent mIntent) {
            refreshShow();
        }
    };
}
