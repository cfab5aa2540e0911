/*
 * Shows a full-screen help dialog that reads a contact string from CbawakenService.initResult and
 * offers two buttons for it. onCreate inflates the layout, bindViews finds the connect and copy
 * buttons, and loadContact parses the string into one of three modes held in isFacebook, isQqGroup
 * and contactId/groupId. onClick then reads those fields. The connect button opens the matching
 * app, and the copy button puts the id on the clipboard, or opens the page when in Facebook mode.
 * When no usable contact is found, the dialog shows a toast and dismisses itself during creation.
 */
package cn.fenrarix.gthmta.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenrarix.sdk.CbawakenService;
import cn.fenrarix.app.entities.PlatformInitResult;
import cn.fenrarix.gthmta.ui.AppComponents;

import com.fenrarix.wfatke.utils.ResourceHelper;

/**
 * 帮助对话框
 * <p/>
 * 功能特点：
 * 1. 支持QQ群、个人或Facebook联系方式
 * 2. 提供联系方式复制功能
 * 3. 支持直接跳转QQ或Facebook
 * 4. 全屏显示
 * <p/>
 * 使用方式：
 * 使用showHelp()显示全屏
 * <p/>
 * 核心依赖：
 * 1. cn.fenrarix.sdk.CbawakenService - 获取联系方式
 * 2. cn.fenrarix.app.entities.PlatformInitResult - 联系信息
 * 3. cn.fenrarix.gthmta.ui.AppComponents - UI组件
 */
public class HelpDialog extends AlertDialog implements View.OnClickListener {
    /**
     * 是否为QQ群联系方式
     */
    private boolean isQqGroup;

    /**
     * 联系ID
     * QQ号或Facebook ID
     */
    private String contactId;

    /**
     * QQ群号
     */
    private String groupId;

    /**
     * 是否为Facebook联系方式
     */
    private boolean isFacebook;

    /**
     * 连接按钮
     * 用于直接跳转
     */
    private Button connectButton;

    /**
     * 复制按钮
     * 用于复制联系方式
     */
    private Button copyButton;

    /**
     * 当前Activity
     */
    private final Activity activity;

    {
        isQqGroup = false;
        isFacebook = false;
    }

    /**
     * 显示全屏对话框
     *
     * 功能：
     * 1. 创建对话框实例
     * 2. 设置全屏参数
     * 3. 显示对话框
     *
     * @param activity 当前Activity
     * @return HelpDialog对话框对象
     */
    public static HelpDialog showHelp(Activity activity) {
        // The window attributes are set before show(), so the first layout already fills the
        // screen. onCreate, and with it loadContact, runs inside show() the first time it is
        // called.
        HelpDialog helpDialog = new HelpDialog(activity);
        Window win = helpDialog.getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        // The dialog fills the screen in both directions.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        // A touch outside the content cancels this dialog, and back keeps the default cancel
        // behaviour.
        helpDialog.setCanceledOnTouchOutside(true);
        helpDialog.show();
        return helpDialog;
    }

    /**
     * 复制到剪贴板
     *
     * 功能：
     * 1. 复制联系方式
     * 2. 显示复制结果
     *
     * @param context 上下文环境
     * @param contact 要复制的联系方式
     * @return 始终返回true
     */
    private boolean copyToClipboard(Context context, String contact) {
        // Any failure falls to the catch and shows a plain "error" toast; this includes a null
        // clipboard service, which throws on the cast call. The result is true either way, and
        // onClick ignores it.
        try {
            ((ClipboardManager) context.getSystemService(
                Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                ClipData.newPlainText("Label", contact));
            Toast.makeText(context, ResourceHelper.getInstance().getStringByName(
                    "awaken_string_copy_success"), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * 打开Facebook
     *
     * 功能：
     * 1. 尝试直接打开Facebook应用
     * 2. 失败时使用浏览器打开
     *
     * @param activity 当前Activity
     * @param id Facebook ID
     */
    private void openFacebook(Activity activity, String id) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // pageUrl is built into the app link and is also kept as the browser fallback.
        String pageUrl = "https://www.facebook.com/" + id;
        PackageManager packageManager = activity.getPackageManager();

        try {
            // getPackageInfo throws when the Facebook app is not installed, which sends control to
            // the catch, where pageUrl opens in a browser. A failing startActivity inside the try
            // takes the same path.
            PackageInfo packageInfo = packageManager.getPackageInfo("com.facebook.katana", 0);
            // 较新版本的Facebook应用通过facewebmodal链接打开页面
            if(packageInfo.versionCode >= 3002850) {
                intent.setData(Uri.parse("fb://facewebmodal/f?href=" + pageUrl));
            } else {
                intent.setData(Uri.parse("fb://page/" + id));
            }
            activity.startActivity(intent);
        } catch (Exception ex) {
            // The same intent is reused, so only its data changes to the plain web address.
            intent.setData(Uri.parse(pageUrl));
            activity.startActivity(intent);
        }
    }

    /**
     * 打开QQ
     *
     * 功能：
     * 1. 尝试打开QQ聊天
     * 2. 失败时显示提示
     *
     * @param context 上下文环境
     * @param qq QQ号
     * @return 是否打开成功
     */
    private boolean openQq(Context context, String qq) {
        try {
            // If no installed app handles this URI, startActivity throws, and the catch shows a
            // toast and returns false. The activity is passed in as context, so no new-task flag
            // is needed.
            Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1")
            );
            context.startActivity(intent);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(
                context,
                ResourceHelper.getInstance().getStringByName(
                    "awaken_string_cant_open_qq"),
                Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * 打开QQ群
     *
     * 功能：
     * 1. 尝试打开QQ群
     * 2. 失败时返回false
     *
     * @param activity 当前Activity
     * @param groupId 群号
     * @return 是否打开成功
     */
    private boolean openQqAgent(Activity activity, String groupId) {
        Intent intent = new Intent();
        // The group id is appended to the end of a fixed URI. If starting it fails, the only sign
        // is the false result; no toast is shown.
        String uri = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" +
            groupId;
        intent.setData(Uri.parse(uri));

        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 打开微信
     *
     * 功能：
     * 1. 复制微信号
     * 2. 尝试打开微信
     * 3. 失败时显示提示
     *
     * @param context 上下文环境
     * @param wechat 微信号
     * @return 是否打开成功
     */
    private boolean openWechat(Context context, String wechat) {
        try {
            ((ClipboardManager) context.getSystemService(
                Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                    ClipData.newPlainText("Label", wechat));
            Toast.makeText(
                context,
                ResourceHelper.getInstance().getStringByName(
                    "awaken_string_copy_wechat_num"),
                Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName componentName = new ComponentName(
                "com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            context.startActivity(intent);
            return true;
        } catch (Exception ex) {
            Toast.makeText(
                context,
                ResourceHelper.getInstance().getStringByName(
                    "awaken_string_no_wechat_and_please_install"),
                Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * 加载联系方式
     *
     * 功能：
     * 1. 获取联系地址
     * 2. 解析联系方式
     * 3. 设置按钮文本
     *
     * 数据来源：
     * 1. CbawakenService.initResult.getHelpUrl()
     *
     * 处理流程：
     * 1. 获取联系地址
     * 2. 检查地址有效性
     * 3. 解析Facebook地址
     * 4. 解析QQ群地址
     * 5. 设置UI状态
     */
    void loadContact() {
        // contact starts empty so that a null initResult takes the same path as an empty URL.
        String contact = "";
        // initResult is static shared state read at creation time, so the dialog uses whatever
        // value it holds when it is created.
        PlatformInitResult initResult = CbawakenService.initResult;
        if(initResult != null) {
            contact = initResult.getHelpUrl();
        }

        // A null initResult or an empty URL ends here: the toast gives the reason and the dialog
        // dismisses itself.
        if(TextUtils.isEmpty(contact)) {
            Toast.makeText(
                getContext(),
                ResourceHelper.getInstance().getStringByName(
                    "awaken_string_cant_get_contact_info"),
                Toast.LENGTH_SHORT).show();
            this.dismiss();
        } else {
            if(contact.startsWith("https://www.facebook.com")) {
                int slashIndex = contact.lastIndexOf("/");
                if(slashIndex >= 0 && slashIndex != contact.length() - 1) {
                    this.isFacebook = true;
                    this.contactId = contact.substring(slashIndex + 1);
                    // In Facebook mode only the copy button stays visible, with a new label, and
                    // onClick makes it open the page instead of copying.
                    this.connectButton.setVisibility(View.GONE);
                    this.copyButton.setText(ResourceHelper.getInstance().getStringByName(
                        "awaken_string_go_fans_page"));
                } else {
                    Toast.makeText(
                        this.getContext(),
                        ResourceHelper.getInstance().getStringByName(
                            "awaken_string_cant_get_contact_info"),
                        Toast.LENGTH_SHORT).show();
                    this.dismiss();
                }
            } else {
                // Any non-Facebook string is split on underscores. A string with no underscore
                // yields one part, and that part is used whole as the QQ number.
                String[] parts = contact.split("_");
                if(parts.length < 1) {
                    Toast.makeText(
                        this.activity,
                        ResourceHelper.getInstance().getStringByName(
                            "awaken_string_get_service_failed"),
                        Toast.LENGTH_SHORT).show();
                } else {
                    // A string containing 群 must have at least three parts, with a colon in the
                    // third. For example, a群_b_c:42 gives groupId 42 and contactId a群_b. Fewer
                    // parts, or no colon, throw ArrayIndexOutOfBoundsException here.
                    if(contact.contains("群")) {
                        this.isQqGroup = true;
                        this.groupId = parts[2].split(":")[1];
                        this.contactId = String.format("%s_%s", parts[0], parts[1]);
                    } else {
                        this.contactId = parts[0];
                    }

                    TextView titleView = this.findViewById(
                        this.activity.getResources().getIdentifier(
                            "tv_title",
                            "id",
                            this.activity.getPackageName()));
                    // The title and copy label change only for groups; for a single QQ number the
                    // layout's own texts stay.
                    if(titleView != null && this.isQqGroup) {
                        titleView.setText(ResourceHelper.getInstance().getStringByName(
                            "awaken_string_contract_with_qq_group"));
                        this.copyButton.setText(ResourceHelper.getInstance().getStringByName(
                            "awaken_string_copy_qq_group"));
                    }
                }
            }
        }
    }

    /**
     * 绑定按钮
     *
     * 功能：
     * 1. 查找按钮
     * 2. 设置点击监听器
     */
    void bindViews() {
        // Must run after setContentView, because findViewById searches the installed content. Both
        // ids are required, since listeners are attached to them straight away.
        this.connectButton = this.findViewById(
            this.activity.getResources().getIdentifier(
                "btn_connectqq",
                "id",
                this.activity.getPackageName()));
        this.copyButton = this.findViewById(
            this.activity.getResources().getIdentifier(
                "btn_copy_qq",
                "id",
                this.activity.getPackageName()));
        this.connectButton.setOnClickListener(this);
        this.copyButton.setOnClickListener(this);
    }

    /**
     * 处理点击事件
     *
     * 处理流程：
     * 1. 获取点击的按钮
     * 2. 判断按钮类型
     * 3. 执行相应操作
     * 4. 支持QQ、Facebook和个人联系方式
     *
     * @param view 点击的视图
     */
    @Override
    public void onClick(View view) {
        String contact;
        // Views are matched by identity against the fields that bindViews filled, so clicks on any
        // other view do nothing.
        if(view == this.connectButton) {
            if(this.isQqGroup) {
                this.openQqAgent(this.activity, this.contactId);
            } else if(this.isFacebook){
                this.openFacebook(this.activity, this.contactId);
            }else {
                this.openQq(this.activity, this.contactId);
            }
        } else if(view == this.copyButton) {
            // In group mode the copy button copies the group number, and for a single number it
            // copies the contact id. In Facebook mode it opens the page and returns before any
            // copy.
            if(this.isQqGroup) {
                contact = this.groupId;
            } else{
                if(this.isFacebook){
                    this.openFacebook(this.activity, this.contactId);
                    return;
                }
                contact = this.contactId;
            }

           this.copyToClipboard(this.activity, contact);
        }

    }

    /**
     * 构造函数
     *
     * 功能：
     * 1. 注册上下文
     *
     * @param context 上下文环境
     * @param themeResId 样式资源ID
     */
    protected HelpDialog(Activity context, int themeResId) {
        super(context, themeResId);
        // The activity is kept for resource lookups, as the context for starting other apps, and
        // for showing toasts.
        this.activity = context;
    }

    /**
     * 构造函数
     *
     * @param context 上下文环境
     */
    public HelpDialog(Activity context) {
        // Resolves the dialog style by name in the activity's package. A missing name gives 0,
        // which selects the default dialog theme.
        this(context, context.getResources().getIdentifier(
            AppComponents.getInstance().getStyles().getDialogStyle(),
            "style",
            context.getPackageName()));
    }

    /**
     * 创建时调用
     *
     * 功能：
     * 1. 设置布局
     * 2. 绑定按钮
     * 3. 加载联系方式
     *
     * @param savedInstanceState 保存的状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.activity.getResources().getIdentifier(
            AppComponents.getInstance().getLayouts().getHelpDialogLayout(),
            "layout",
            this.activity.getPackageName()));
        // Order matters here. The layout must be set before bindViews looks up the buttons, and
        // bindViews must run before loadContact, which changes their visibility and labels.
        this.bindViews();
        this.loadContact();
    }
}
