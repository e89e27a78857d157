/*
 * Drives a customer-list screen made of a tabbed pager of contact fragments, a search box with a
 * one-second debounce, and a bottom popup of filter controls. The popup's choices build up in one
 * CusFilter and in the contact and type fields of the MyApplication singleton. initView finds
 * every view in the fragment layout and in the popup, setOnclickListener wires the listeners those
 * views need, and initData loads batches, searchable custom fields and type tags from the network
 * and fills the first pager page. Tapping a time chip resets its group's styling and times, then
 * writes a preset range in epoch seconds from getTime, while each group's sd chip reveals two date
 * fields that pickTime fills. Confirming publishes filter and reruns the current page's search,
 * and resetting replaces filter and clears every group.
 */
package com.zenratia.mobileassistent.page.index.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.StringUtil;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.Utils.ViewUtils;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.base.BaseFragment;
import com.zenratia.mobileassistent.bean.CusType;
import com.zenratia.mobileassistent.bean.CustomizedField;
import com.zenratia.mobileassistent.bean.crm.CusFilter;
import com.zenratia.mobileassistent.bean.crm.LotBean;
import com.zenratia.mobileassistent.contacts.UsingConstants;
import com.zenratia.mobileassistent.contacts.WholeValue;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.net.NetSubscriber;
import com.zenratia.mobileassistent.page.index.adapter.BatchFilterAdapter;
import com.zenratia.mobileassistent.page.index.adapter.ContactsPagerAdapter;
import com.zenratia.mobileassistent.page.index.adapter.FilterFieldAdapter;
import com.zenratia.mobileassistent.page.index.fragment.contacts_fragment.ContactsFragment;
import com.zenratia.mobileassistent.page.index.fragment.contacts_fragment.ServerContactsFragment;
import com.zenratia.mobileassistent.view.AbsTextWatch;
import com.zenratia.mobileassistent.view.BottomPopupWindow;
import com.zenratia.mobileassistent.view.Mylistview;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener: one onClick switch handles every chip, button and date field by
 * view id. A new clickable view therefore needs both a setOnClickListener(this) call and a
 * matching case in onClick.
 */
public class CustomerManagerFragment extends BaseFragment implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ContactsPagerAdapter contactsPagerAdapter;
    private EditText etSearchContacts;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * Updated only in onPageSelected. The debounced search, the qd case and searchContact use it
     * both to pick an entry of fragmentList and to choose the cast: index 0 is cast to
     * ServerContactsFragment and any other index to ContactsFragment.
     */
    private int currentIndex = 0;//当前选中页
    TextView screening;
    /**
     * Hosts the filter layout. Every filter view below is looked up inside its content view
     * through getmView, not inside the fragment's own layout.
     */
    BottomPopupWindow bottomPopupWindow;

    private View mBatchView;
    /**
     * Built in initView as a focusable popup around mBatchView. Taps on mTvBatch open or close it,
     * and picking a batch row also closes it.
     */
    private PopupWindow mBatchWindow;//批次筛选窗口
    private RecyclerView mRvBatch;
    private TextView mTvBatch;
    private BatchFilterAdapter mFilterBatchAdapter;
    private RadioGroup mRgObjType;
    private RadioButton mRbObjAll;
    private RadioButton mRbObjAssigned;
    private RadioButton mRbObjPublic;

    /**
     * Chips and buttons of the popup. lxqk_type1 to 4 and lx_type1 to 6 are two single-choice
     * groups. The four six-chip groups with prefixes cjsj, gxsj, lxsj and thsj have suffixes qb,
     * jt, bz, by, sy and sd, and each suffix maps to its own filter action in onClick. qd confirms
     * the filter and cz resets it.
     */
    TextView qd, cz, lxqk_type1, lxqk_type2, lxqk_type3, lxqk_type4, lx_type1, lx_type2,
            lx_type3, lx_type4, lx_type5, lx_type6, cjsj_qb, cjsj_jt, cjsj_bz, cjsj_by, cjsj_sy, cjsj_sd,
            gxsj_qb, gxsj_jt, gxsj_bz, gxsj_by, gxsj_sy, gxsj_sd, lxsj_qb, lxsj_jt, lxsj_bz, lxsj_by,
            lxsj_sy, lxsj_sd, thsj_qb, thsj_jt, thsj_bz, thsj_by, thsj_sy, thsj_sd;
    EditText mc;
    Mylistview field_lv;
    FilterFieldAdapter fieldAdapter;
    TagFlowLayout flowLayout;
    /**
     * Full custom field list from the last non-null callback. searchFields is the subset of it
     * whose isSearch is "1".
     */
    List<CustomizedField.DataBean> dataBeanList;
    /**
     * Set only when a debounced search actually fires, so qd reuses whatever text last reached a
     * fragment. It stays null until the first debounced search, and in that case null is what
     * searchContacts receives.
     */
    String lastSearchText;
    /**
     * Replaced on every pickTime call, so it only ever refers to the most recent picker.
     */
    TimePickerView pvTime;
    /**
     * Rows holding the custom start and end fields of each time group. The group's sd chip shows
     * them, and the group's reset hides them again.
     */
    LinearLayout cj_ksline, cj_jsline, gx_ksline, gx_jsline, lx_ksline, lx_jsline, th_ksline, th_jsline;
    EditText cj_kset, cj_jset, gx_kset, gx_jset, lx_kset, lx_jset, th_kset, th_jset;
    /**
     * Collects the popup choices. cz swaps in a new instance, so MyApplication.cusFilter keeps the
     * previous object until qd stores the current one again.
     */
    CusFilter filter = new CusFilter();
    /**
     * Holds the same element objects as dataBeanList and is handed to fieldAdapter. Clearing
     * values on these elements in cz therefore also clears what the field list shows.
     */
    List<CustomizedField.DataBean> searchFields = new ArrayList<>();
    /**
     * Timestamp of the latest text change. Each delayed runnable compares the current time against
     * it to learn whether its own change is still the latest one.
     */
    long time = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * runnables posted to it run on that thread.
     */
    Handler handler = new Handler();
    /**
     * Starts empty so the batch adapter has a list before the network reply arrives. On success
     * the reference is replaced and the new list is handed to the adapter.
     */
    private List<LotBean.DataBean> mData = new ArrayList<>();


    @Override
    protected void setOnclickListener() {
        // Maps the radio choice to objType: null for rb_obj_all, "1" for rb_obj_assigned and "0"
        // for rb_obj_public. Other ids leave filter unchanged.
        mRgObjType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Ignores changes that no touch caused. When code calls setChecked, as cz does,
                // the checked button is not pressed, so a reset to rb_obj_all does not pass
                // through here. A checked id with no view is ignored the same way.
                View view = radioGroup.findViewById(checkedId);
                if (view == null || !view.isPressed()) {
                    LogUtils.nd(TAG, "onCheckedChanged: ");
                    return;
                }
                switch (checkedId) {
                    case R.id.rb_obj_all:
                        filter.setObjType(null);
                        LogUtils.nd(TAG, "onCheckedChanged: all");
                        break;
                    case R.id.rb_obj_assigned:
                        filter.setObjType("1");
                        LogUtils.nd(TAG, "onCheckedChanged: assigned");
                        break;
                    case R.id.rb_obj_public:
                        filter.setObjType("0");
                        LogUtils.nd(TAG, "onCheckedChanged: public");
                        break;
                    default:
                        break;
                }
            }
        });
        //设置viewpager页面切换监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records the new page so later searches are routed to it, and empties the search
                // box so text typed on one page does not carry over to the next.
                currentIndex = position;
                etSearchContacts.setText("");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //搜索监听
        etSearchContacts.addTextChangedListener(new AbsTextWatch() {
            @Override
            protected void afterText(String inputStr) {
                // Debounce. Every change stamps time and posts a check for one second later, and
                // only the runnable for the latest change finds at least 1000 ms elapsed. Typing
                // at 0 ms and at 400 ms posts checks due at 1000 and 1400. The first sees 600 ms
                // since the last stamp and returns; the second sees 1000 and searches.
                time = System.currentTimeMillis();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (System.currentTimeMillis() - time < 1000) return;

                        // Stored before the isAdded checks, so qd reuses this text even when the
                        // page was not attached at the moment the search fired.
                        lastSearchText = inputStr;

                        // Page 0 is cast to ServerContactsFragment and any other page to
                        // ContactsFragment, so the order initData puts into fragmentList must
                        // match these casts.
                        if (currentIndex == 0) {

                            ServerContactsFragment serverContactsFragment = (ServerContactsFragment) fragmentList.get(currentIndex);

                            if (!serverContactsFragment.isAdded()) return; // 还没添加到 Activity 就返回
                            serverContactsFragment.searchContacts(inputStr);
                        } else {
                            ContactsFragment localContactsFragment = (ContactsFragment) fragmentList.get(currentIndex);

                            if (!localContactsFragment.isAdded()) return; // 还没添加到 Activity 就返回
                            localContactsFragment.searchContacts(inputStr);
                        }

                    }
                }, 1000);
            }
        });

        // Registers the lxqk and lx chips here. The time chips, date fields, mTvBatch, cz and qd
        // are registered in initView, so qd receives the same listener a second time, which
        // replaces the first with no change in effect. Every field used here is null until
        // initView has assigned it.
        lxqk_type1.setOnClickListener(this);
        lxqk_type2.setOnClickListener(this);
        lxqk_type3.setOnClickListener(this);
        lxqk_type4.setOnClickListener(this);
        lx_type1.setOnClickListener(this);
        lx_type2.setOnClickListener(this);
        lx_type3.setOnClickListener(this);
        lx_type4.setOnClickListener(this);
        lx_type5.setOnClickListener(this);
        lx_type6.setOnClickListener(this);
        qd.setOnClickListener(this);
    }

    /**
     * Single-choice styling for the lxqk chips. All four go back to #333333 text on sx_shape1,
     * then the chip passed in, if any, gets white text on sx_shape2. Passing null only clears the
     * highlight, as cz does. The method changes no filter value.
     */
    private void lxqk_reset(TextView textView) {
        lxqk_type1.setTextColor(Color.parseColor("#333333"));
        lxqk_type2.setTextColor(Color.parseColor("#333333"));
        lxqk_type3.setTextColor(Color.parseColor("#333333"));
        lxqk_type4.setTextColor(Color.parseColor("#333333"));
        lxqk_type1.setBackgroundResource(R.drawable.sx_shape1);
        lxqk_type2.setBackgroundResource(R.drawable.sx_shape1);
        lxqk_type3.setBackgroundResource(R.drawable.sx_shape1);
        lxqk_type4.setBackgroundResource(R.drawable.sx_shape1);
        if (textView != null) {
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setBackgroundResource(R.drawable.sx_shape2);
            GradientDrawable myGrad = (GradientDrawable) textView.getBackground();
            // Tints the highlighted background with the app_theme colour string. The cast needs
            // sx_shape2 to load as a GradientDrawable, and Color.parseColor throws
            // IllegalArgumentException if app_theme cannot be parsed.
            myGrad.setColor(Color.parseColor(MyApplication.getInstance().app_theme));
        }

    }

    /**
     * Applies the same styling as lxqk_reset to the six lx chips. Like lxqk_reset it writes no
     * filter or shared field, so each onClick case sets MyApplication type itself before calling
     * it.
     */
    private void lx_reset(TextView textView) {
        lx_type1.setTextColor(Color.parseColor("#333333"));
        lx_type2.setTextColor(Color.parseColor("#333333"));
        lx_type3.setTextColor(Color.parseColor("#333333"));
        lx_type4.setTextColor(Color.parseColor("#333333"));
        lx_type5.setTextColor(Color.parseColor("#333333"));
        lx_type6.setTextColor(Color.parseColor("#333333"));
        lx_type1.setBackgroundResource(R.drawable.sx_shape1);
        lx_type2.setBackgroundResource(R.drawable.sx_shape1);
        lx_type3.setBackgroundResource(R.drawable.sx_shape1);
        lx_type4.setBackgroundResource(R.drawable.sx_shape1);
        lx_type5.setBackgroundResource(R.drawable.sx_shape1);
        lx_type6.setBackgroundResource(R.drawable.sx_shape1);

        if (textView != null) {
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setBackgroundResource(R.drawable.sx_shape2);
            GradientDrawable myGrad = (GradientDrawable) textView.getBackground();
            myGrad.setColor(Color.parseColor(MyApplication.getInstance().app_theme));
        }

    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView: custom");
        // These lookups go through the fragment's own view by id. Popup controls further down are
        // found through bottomPopupWindow.getmView instead.
        tabLayout = this.getView(R.id.tl_crm);
        viewPager = this.getView(R.id.vp_crm);
        etSearchContacts = this.getView(R.id.et_search_contacts);

        // Binds the tabs to the pager so the selected tab and the current page stay in step.
        tabLayout.setupWithViewPager(viewPager);

        //设置Fragment
        contactsPagerAdapter = new ContactsPagerAdapter(this.getFragmentManager(), fragmentList);
        // The adapter wraps fragmentList, which is still empty at this point. initData fills it
        // and calls notifyDataSetChanged.
        viewPager.setAdapter(contactsPagerAdapter);

        screening = this.getView(R.id.tv_screening);
        // Colours the filter trigger with the app theme. Taps on it reach the tv_screening case of
        // onClick, which opens bottomPopupWindow.
        screening.setTextColor(Color.parseColor(MyApplication.getInstance().app_theme));
        screening.setOnClickListener(this);

        bottomPopupWindow = new BottomPopupWindow(getActivity(), R.layout.contacts_window);

        mBatchView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_filter_batch, null);
        // The batch dropdown inflates its own layout with no parent and sizes to its content. Its
        // list adapter and data are set up in initData.
        mBatchWindow = new PopupWindow(mBatchView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mRvBatch = mBatchView.findViewById(R.id.rv_filter_batch);
        // The batch label lives inside the filter popup, not in the dropdown. Taps on it open the
        // dropdown, and a chosen batch name is written into it.
        mTvBatch = bottomPopupWindow.getmView().findViewById(R.id.tv_batch_id);
        mTvBatch.setOnClickListener(this);

        qd = bottomPopupWindow.getmView().findViewById(R.id.qd);
        qd.setOnClickListener(this);
        cz = bottomPopupWindow.getmView().findViewById(R.id.cz);
        cz.setOnClickListener(this);
        mc = bottomPopupWindow.getmView().findViewById(R.id.mc);
        field_lv = bottomPopupWindow.getmView().findViewById(R.id.filed_lv);
        flowLayout = bottomPopupWindow.getmView().findViewById(R.id.tab_flowlayout);

        mRgObjType = bottomPopupWindow.getmView().findViewById(R.id.rg_obj_type);
        mRbObjAll = bottomPopupWindow.getmView().findViewById(R.id.rb_obj_all);
        // Starts with rb_obj_all checked and objType null. cz restores this same state.
        mRbObjAll.setChecked(true);
        filter.setObjType(null);
        mRbObjAssigned = bottomPopupWindow.getmView().findViewById(R.id.rb_obj_assigned);
        mRbObjPublic = bottomPopupWindow.getmView().findViewById(R.id.rb_obj_public);
        lxqk_type1 = bottomPopupWindow.getmView().findViewById(R.id.lxqk_type1);
        lxqk_type2 = bottomPopupWindow.getmView().findViewById(R.id.lxqk_type2);
        lxqk_type3 = bottomPopupWindow.getmView().findViewById(R.id.lxqk_type3);
        lxqk_type4 = bottomPopupWindow.getmView().findViewById(R.id.lxqk_type4);
        lx_type1 = bottomPopupWindow.getmView().findViewById(R.id.lx_type1);
        lx_type2 = bottomPopupWindow.getmView().findViewById(R.id.lx_type2);
        lx_type3 = bottomPopupWindow.getmView().findViewById(R.id.lx_type3);
        lx_type4 = bottomPopupWindow.getmView().findViewById(R.id.lx_type4);
        lx_type5 = bottomPopupWindow.getmView().findViewById(R.id.lx_type5);
        lx_type6 = bottomPopupWindow.getmView().findViewById(R.id.lx_type6);
        cjsj_qb = bottomPopupWindow.getmView().findViewById(R.id.cjsj_qb);
        cjsj_jt = bottomPopupWindow.getmView().findViewById(R.id.cjsj_jt);
        cjsj_bz = bottomPopupWindow.getmView().findViewById(R.id.cjsj_bz);
        cjsj_by = bottomPopupWindow.getmView().findViewById(R.id.cjsj_by);
        cjsj_sy = bottomPopupWindow.getmView().findViewById(R.id.cjsj_sy);
        cjsj_sd = bottomPopupWindow.getmView().findViewById(R.id.cjsj_sd);
        gxsj_qb = bottomPopupWindow.getmView().findViewById(R.id.gxsj_qb);
        gxsj_jt = bottomPopupWindow.getmView().findViewById(R.id.gxsj_jt);
        gxsj_bz = bottomPopupWindow.getmView().findViewById(R.id.gxsj_bz);
        gxsj_by = bottomPopupWindow.getmView().findViewById(R.id.gxsj_by);
        gxsj_sy = bottomPopupWindow.getmView().findViewById(R.id.gxsj_sy);
        gxsj_sd = bottomPopupWindow.getmView().findViewById(R.id.gxsj_sd);
        lxsj_qb = bottomPopupWindow.getmView().findViewById(R.id.lxsj_qb);
        lxsj_jt = bottomPopupWindow.getmView().findViewById(R.id.lxsj_jt);
        lxsj_bz = bottomPopupWindow.getmView().findViewById(R.id.lxsj_bz);
        lxsj_by = bottomPopupWindow.getmView().findViewById(R.id.lxsj_by);
        lxsj_sy = bottomPopupWindow.getmView().findViewById(R.id.lxsj_sy);
        lxsj_sd = bottomPopupWindow.getmView().findViewById(R.id.lxsj_sd);
        thsj_qb = bottomPopupWindow.getmView().findViewById(R.id.thsj_qb);
        thsj_jt = bottomPopupWindow.getmView().findViewById(R.id.thsj_jt);
        thsj_bz = bottomPopupWindow.getmView().findViewById(R.id.thsj_bz);
        thsj_by = bottomPopupWindow.getmView().findViewById(R.id.thsj_by);
        thsj_sy = bottomPopupWindow.getmView().findViewById(R.id.thsj_sy);
        thsj_sd = bottomPopupWindow.getmView().findViewById(R.id.thsj_sd);

        cjsj_qb.setOnClickListener(this);
        cjsj_jt.setOnClickListener(this);
        cjsj_bz.setOnClickListener(this);
        cjsj_by.setOnClickListener(this);
        cjsj_sy.setOnClickListener(this);
        cjsj_sd.setOnClickListener(this);
        gxsj_qb.setOnClickListener(this);
        gxsj_jt.setOnClickListener(this);
        gxsj_bz.setOnClickListener(this);
        gxsj_by.setOnClickListener(this);
        gxsj_sy.setOnClickListener(this);
        gxsj_sd.setOnClickListener(this);
        lxsj_qb.setOnClickListener(this);
        lxsj_jt.setOnClickListener(this);
        lxsj_bz.setOnClickListener(this);
        lxsj_by.setOnClickListener(this);
        lxsj_sy.setOnClickListener(this);
        lxsj_sd.setOnClickListener(this);
        thsj_qb.setOnClickListener(this);
        thsj_jt.setOnClickListener(this);
        thsj_bz.setOnClickListener(this);
        thsj_by.setOnClickListener(this);
        thsj_sy.setOnClickListener(this);
        thsj_sd.setOnClickListener(this);

        cj_ksline = bottomPopupWindow.getmView().findViewById(R.id.cj_ksline);
        cj_jsline = bottomPopupWindow.getmView().findViewById(R.id.cj_jsline);
        cj_kset = bottomPopupWindow.getmView().findViewById(R.id.cj_kset);
        cj_jset = bottomPopupWindow.getmView().findViewById(R.id.cj_jset);
        gx_ksline = bottomPopupWindow.getmView().findViewById(R.id.gx_ksline);
        gx_jsline = bottomPopupWindow.getmView().findViewById(R.id.gx_jsline);
        gx_kset = bottomPopupWindow.getmView().findViewById(R.id.gx_kset);
        gx_jset = bottomPopupWindow.getmView().findViewById(R.id.gx_jset);
        lx_ksline = bottomPopupWindow.getmView().findViewById(R.id.lx_ksline);
        lx_jsline = bottomPopupWindow.getmView().findViewById(R.id.lx_jsline);
        lx_kset = bottomPopupWindow.getmView().findViewById(R.id.lx_kset);
        lx_jset = bottomPopupWindow.getmView().findViewById(R.id.lx_jset);
        th_ksline = bottomPopupWindow.getmView().findViewById(R.id.th_ksline);
        th_jsline = bottomPopupWindow.getmView().findViewById(R.id.th_jsline);
        th_kset = bottomPopupWindow.getmView().findViewById(R.id.th_kset);
        th_jset = bottomPopupWindow.getmView().findViewById(R.id.th_jset);

        cj_kset.setOnClickListener(this);
        cj_jset.setOnClickListener(this);
        gx_kset.setOnClickListener(this);
        gx_jset.setOnClickListener(this);
        lx_kset.setOnClickListener(this);
        lx_jset.setOnClickListener(this);
        th_kset.setOnClickListener(this);
        th_jset.setOnClickListener(this);
        // The date fields are made non-focusable and show no cursor, so a tap reaches onClick as a
        // click and opens the time picker instead of the keyboard. Their text only ever comes from
        // pickTime or a reset.
        cj_kset.setInputType(InputType.TYPE_CLASS_TEXT);
        cj_kset.setCursorVisible(false);
        cj_kset.setFocusable(false);

        cj_jset.setInputType(InputType.TYPE_CLASS_TEXT);
        cj_jset.setCursorVisible(false);
        cj_jset.setFocusable(false);

        gx_kset.setInputType(InputType.TYPE_CLASS_TEXT);
        gx_kset.setCursorVisible(false);
        gx_kset.setFocusable(false);

        gx_jset.setInputType(InputType.TYPE_CLASS_TEXT);
        gx_jset.setCursorVisible(false);
        gx_jset.setFocusable(false);

        lx_kset.setInputType(InputType.TYPE_CLASS_TEXT);
        lx_kset.setCursorVisible(false);
        lx_kset.setFocusable(false);

        lx_jset.setInputType(InputType.TYPE_CLASS_TEXT);
        lx_jset.setCursorVisible(false);
        lx_jset.setFocusable(false);

        th_kset.setInputType(InputType.TYPE_CLASS_TEXT);
        th_kset.setCursorVisible(false);
        th_kset.setFocusable(false);

        th_jset.setInputType(InputType.TYPE_CLASS_TEXT);
        th_jset.setCursorVisible(false);
        th_jset.setFocusable(false);
    }

    public void showServerContacts() {
        // Returns the pager to the first page. If the page actually changes, onPageSelected also
        // updates currentIndex and empties the search box.
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void initData() {
        // Builds one tag view per beanList entry and appends it to viewlist. onSelected relies on
        // each view's index in viewlist matching its tag position when it greys out the other
        // tags, and cz clears viewlist before asking for a rebuild to keep the two aligned.
        tagAdapter = new TagAdapter<CusType.DataBean>(beanList) {
            @Override
            public View getView(FlowLayout parent, int position, CusType.DataBean dataBean) {
                LinearLayout item = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.flow_item, flowLayout, false);
                TextView textView = item.findViewById(R.id.item_tv);
                textView.setText(dataBean.getName());
                viewlist.add(item);
                return item;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                // Writes the selected tag's id to the shared type field. The lx chips write the
                // same field, so whichever of the two the user touched last decides the type.
                MyApplication.getInstance().type = beanList.get(position).getId();
                TextView textView = view.findViewById(R.id.item_tv);
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setBackgroundResource(R.drawable.sx_shape2);
                GradientDrawable myGrad = (GradientDrawable) textView.getBackground();
                myGrad.setColor(Color.parseColor(MyApplication.getInstance().app_theme));
                // Greys every recorded tag view except the one just selected, so only one tag
                // looks selected.
                for (int j = 0; j < viewlist.size(); j++) {
                    if (j != position) {
                        TextView tv = viewlist.get(j).findViewById(R.id.item_tv);
                        tv.setTextColor(Color.parseColor("#333333"));
                        tv.setBackgroundResource(R.drawable.sx_shape1);
                    }
                }
            }

            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                // Unselecting the tag whose type is the filter clears the type filter.
                if (beanList.get(position).getId().equals(MyApplication.getInstance().type)) {
                    MyApplication.getInstance().type = "";
                }
                TextView textView = view.findViewById(R.id.item_tv);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setBackgroundResource(R.drawable.sx_shape1);
            }
        };
        flowLayout.setAdapter(tagAdapter);

        mFilterBatchAdapter = new BatchFilterAdapter(mData);
        mRvBatch.setAdapter(mFilterBatchAdapter);
        // The adapter starts with mData before the request goes out. A null reply or null data
        // keeps the rows already shown, and a failure only shows the message as a toast.
        mRvBatch.setLayoutManager(new LinearLayoutManager(getMContext()));
        NetManager.queryBatchList(new NetSubscriber<LotBean>() {
            @Override
            public void success(LotBean lotBean) {
                if (lotBean == null || lotBean.getData() == null) {
                    return;
                }
                mData = lotBean.getData();
                mFilterBatchAdapter.setNewData(mData);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showToast(msg);
            }
        });

        mFilterBatchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the row from the adapter's current data rather than from mData, so the
                // clicked row matches what is on screen. The batch id only goes into filter and
                // reaches the list when qd is tapped.
                LotBean.DataBean item = (LotBean.DataBean) adapter.getData().get(position);
                mTvBatch.setText(item.getName());
                filter.setBatchId(item.getId());
                mBatchWindow.dismiss();

            }
        });

        //设置Fragment
        fragmentList.clear();
        // Rebuilds the pages with a single ServerContactsFragment at index 0. The list is cleared
        // first so a repeated initData does not add duplicate pages.
        ServerContactsFragment serverContactsFragment = new ServerContactsFragment();
        fragmentList.add(serverContactsFragment);
        contactsPagerAdapter.notifyDataSetChanged();

        //弹窗关闭时恢复背景透明度
        bottomPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the full opacity that the tv_screening case lowered to 0.5 when it
                // opened the popup.
                ViewUtils.setBackgroundAlpha(1f, getActivity());
            }
        });

        // 筛选字段
        WholeValue.getCusFieldList(new WholeValue.onHttpCallback() {
            @Override
            public void success(List dataBeanList) {
                // A null result leaves dataBeanList, searchFields and the field adapter as they were.
                if (dataBeanList == null) return;

                CustomerManagerFragment.this.dataBeanList = dataBeanList;
                searchFields = new ArrayList<>();
                for (int i = 0; i < CustomerManagerFragment.this.dataBeanList.size(); i++) {
                    CustomizedField.DataBean field = CustomerManagerFragment.this.dataBeanList.get(i);
                    // Keeps only the fields whose isSearch equals "1". The emptiness check runs
                    // before equals so equals is not called on an empty value.
                    if (StringUtil.isNotEmpty2(field.getIsSearch()) && field.getIsSearch().equals("1")) {
                        searchFields.add(field);
                    }
                }
                // A new adapter is created on each callback around the new searchFields list.
                fieldAdapter = new FilterFieldAdapter(getActivity(), searchFields);
                field_lv.setAdapter(fieldAdapter);
                field_lv.setDividerHeight(16);

            }
        });
        // Runs the type tag request after the other requests have started. The tags fill beanList,
        // which tagAdapter already wraps.
        initFlow();
    }

    /**
     * Loads the type tags into beanList. A built entry with an empty id is added first, so it
     * becomes tag 0, and selecting it sets the shared type to "", the same value lx_type1 and cz
     * write. A null list adds nothing, not even that entry.
     */
    private void initFlow() {
        WholeValue.getTypeList(new WholeValue.onHttpCallback() {
            @Override
            public void success(List list) {
                if (list == null)
                    return;

                CusType.DataBean dataBean = new CusType.DataBean();
                dataBean.setId("");
                dataBean.setName("全部");

                beanList.add(dataBean);
                beanList.addAll(list);
                tagAdapter.notifyDataChanged();

            }
        });
    }

    public String getTime(int period) {//1-今天 2-本周 3-本月 4-上月 5-上月末
        LocalDate today = LocalDate.now();
        LocalDateTime todayStart = today.atStartOfDay();
        // previousOrSame(MONDAY) leaves a Monday as it is and otherwise steps back, so each week
        // runs from Monday to Sunday.
        LocalDateTime weekStart = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).atStartOfDay();
        LocalDateTime monthStart = today.with(TemporalAdjusters.firstDayOfMonth()).atStartOfDay();
        LocalDateTime lastMonthStart = today.with(TemporalAdjusters.firstDayOfMonth()).minusDays(1).with(TemporalAdjusters.firstDayOfMonth()).atStartOfDay();
        // Maps period to a start-of-range instant at fixed offset +8, independent of the device zone. 1
        // is midnight today, 2 is midnight on this week's Monday, and 3 is midnight on the 1st of
        // this month. 4 is the 1st of the previous month: step back one day from this month's 1st,
        // then go to that month's 1st. 5 is one second before this month's 1st, the last second of
        // the previous month. Any other period gives 0.
        String atStartOfDay = String.valueOf(period == 1 ?
                todayStart.toInstant(ZoneOffset.of("+8")).toEpochMilli() : period == 2 ?
                weekStart.toInstant(ZoneOffset.of("+8")).toEpochMilli() : period == 3 ?
                monthStart.toInstant(ZoneOffset.of("+8")).toEpochMilli() : period == 4 ?
                lastMonthStart.toInstant(ZoneOffset.of("+8")).toEpochMilli() : period == 5 ?
                monthStart.toInstant(ZoneOffset.of("+8")).toEpochMilli() - 1000L : 0L);
        // Turns milliseconds into seconds by keeping the first ten digits of a thirteen-digit
        // value: "1234567890123" becomes "1234567890". The "0" returned for an unknown period has
        // one digit and passes through unchanged.
        if (StringUtil.isNotEmpty2(atStartOfDay) && atStartOfDay.length() == 13) {
            atStartOfDay = atStartOfDay.substring(0, 10);
        }
        return atStartOfDay;
    }

    /**
     * Resets the cjsj group. It restyles the six chips like lxqk_reset, hides the custom range
     * rows, empties the two date fields and clears startTime and endTime in filter. Callers that
     * set a preset start after this call keep it, because the reset runs first. createTimeType is
     * left for the caller to write.
     */
    private void cjsj_reset(TextView textView) {
        cjsj_qb.setTextColor(Color.parseColor("#333333"));
        cjsj_jt.setTextColor(Color.parseColor("#333333"));
        cjsj_bz.setTextColor(Color.parseColor("#333333"));
        cjsj_by.setTextColor(Color.parseColor("#333333"));
        cjsj_sy.setTextColor(Color.parseColor("#333333"));
        cjsj_sd.setTextColor(Color.parseColor("#333333"));
        cjsj_qb.setBackgroundResource(R.drawable.sx_shape1);
        cjsj_jt.setBackgroundResource(R.drawable.sx_shape1);
        cjsj_bz.setBackgroundResource(R.drawable.sx_shape1);
        cjsj_by.setBackgroundResource(R.drawable.sx_shape1);
        cjsj_sy.setBackgroundResource(R.drawable.sx_shape1);
        cjsj_sd.setBackgroundResource(R.drawable.sx_shape1);
        if (textView != null) {
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setBackgroundResource(R.drawable.sx_shape2);
            GradientDrawable myGrad = (GradientDrawable) textView.getBackground();
            myGrad.setColor(Color.parseColor(MyApplication.getInstance().app_theme));
        }
        cj_ksline.setVisibility(View.GONE);
        cj_jsline.setVisibility(View.GONE);
        cj_kset.setText("");
        cj_jset.setText("");
        filter.setStartTime("");
        filter.setEndTime("");

    }

    /**
     * Same reset as cjsj_reset for the gxsj chips and the gx rows and fields. It clears mStartTime
     * and mEndTime in filter and leaves modifyTimeType untouched.
     */
    private void gxsj_reset(TextView textView) {
        gxsj_qb.setTextColor(Color.parseColor("#333333"));
        gxsj_jt.setTextColor(Color.parseColor("#333333"));
        gxsj_bz.setTextColor(Color.parseColor("#333333"));
        gxsj_by.setTextColor(Color.parseColor("#333333"));
        gxsj_sy.setTextColor(Color.parseColor("#333333"));
        gxsj_sd.setTextColor(Color.parseColor("#333333"));
        gxsj_qb.setBackgroundResource(R.drawable.sx_shape1);
        gxsj_jt.setBackgroundResource(R.drawable.sx_shape1);
        gxsj_bz.setBackgroundResource(R.drawable.sx_shape1);
        gxsj_by.setBackgroundResource(R.drawable.sx_shape1);
        gxsj_sy.setBackgroundResource(R.drawable.sx_shape1);
        gxsj_sd.setBackgroundResource(R.drawable.sx_shape1);
        if (textView != null) {
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setBackgroundResource(R.drawable.sx_shape2);
            GradientDrawable myGrad = (GradientDrawable) textView.getBackground();
            myGrad.setColor(Color.parseColor(MyApplication.getInstance().app_theme));
        }
        gx_ksline.setVisibility(View.GONE);
        gx_jsline.setVisibility(View.GONE);
        gx_kset.setText("");
        gx_jset.setText("");
        filter.setmStartTime("");
        filter.setmEndTime("");

    }

    /**
     * Same reset as cjsj_reset for the lxsj chips and the lx rows and fields. It clears cStartTime
     * and cEndTime in filter and leaves contactTimeType untouched.
     */
    private void lxsj_reset(TextView textView) {
        lxsj_qb.setTextColor(Color.parseColor("#333333"));
        lxsj_jt.setTextColor(Color.parseColor("#333333"));
        lxsj_bz.setTextColor(Color.parseColor("#333333"));
        lxsj_by.setTextColor(Color.parseColor("#333333"));
        lxsj_sy.setTextColor(Color.parseColor("#333333"));
        lxsj_sd.setTextColor(Color.parseColor("#333333"));
        lxsj_qb.setBackgroundResource(R.drawable.sx_shape1);
        lxsj_jt.setBackgroundResource(R.drawable.sx_shape1);
        lxsj_bz.setBackgroundResource(R.drawable.sx_shape1);
        lxsj_by.setBackgroundResource(R.drawable.sx_shape1);
        lxsj_sy.setBackgroundResource(R.drawable.sx_shape1);
        lxsj_sd.setBackgroundResource(R.drawable.sx_shape1);
        if (textView != null) {
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setBackgroundResource(R.drawable.sx_shape2);
            GradientDrawable myGrad = (GradientDrawable) textView.getBackground();
            myGrad.setColor(Color.parseColor(MyApplication.getInstance().app_theme));
        }
        lx_ksline.setVisibility(View.GONE);
        lx_jsline.setVisibility(View.GONE);
        lx_kset.setText("");
        lx_jset.setText("");
        filter.setcStartTime("");
        filter.setcEndTime("");

    }

    /**
     * Same reset as cjsj_reset for the thsj chips and the th rows and fields. It clears tStartTime
     * and tEndTime in filter and leaves talkTimeType untouched.
     */
    private void thsj_reset(TextView textView) {
        thsj_qb.setTextColor(Color.parseColor("#333333"));
        thsj_jt.setTextColor(Color.parseColor("#333333"));
        thsj_bz.setTextColor(Color.parseColor("#333333"));
        thsj_by.setTextColor(Color.parseColor("#333333"));
        thsj_sy.setTextColor(Color.parseColor("#333333"));
        thsj_sd.setTextColor(Color.parseColor("#333333"));
        thsj_qb.setBackgroundResource(R.drawable.sx_shape1);
        thsj_jt.setBackgroundResource(R.drawable.sx_shape1);
        thsj_bz.setBackgroundResource(R.drawable.sx_shape1);
        thsj_by.setBackgroundResource(R.drawable.sx_shape1);
        thsj_sy.setBackgroundResource(R.drawable.sx_shape1);
        thsj_sd.setBackgroundResource(R.drawable.sx_shape1);
        if (textView != null) {
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setBackgroundResource(R.drawable.sx_shape2);
            GradientDrawable myGrad = (GradientDrawable) textView.getBackground();
            myGrad.setColor(Color.parseColor(MyApplication.getInstance().app_theme));
        }
        th_ksline.setVisibility(View.GONE);
        th_jsline.setVisibility(View.GONE);
        th_kset.setText("");
        th_jset.setText("");
        filter.settStartTime("");
        filter.settEndTime("");

    }

    /**
     * Opens a dialog picker bound to one date field. On selection the field shows the date as
     * yyyy-MM-dd HH:mm:ss, and its epoch seconds go into the filter field that matches the
     * EditText's id. An id not listed in the switch only updates the text.
     */
    private void pickTime(EditText editText) {
        //时间选择器
        pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                editText.setText(sdf.format(date));

                switch (editText.getId()) {
                    case R.id.cj_kset:
                        // substring(0, 10) keeps the first ten digits of the millisecond value,
                        // which gives seconds for thirteen-digit values: 1234567890123 becomes
                        // 1234567890. A value with fewer than ten digits would throw
                        // StringIndexOutOfBoundsException.
                        filter.setStartTime(String.valueOf(date.getTime()).substring(0, 10));
                        break;
                    case R.id.cj_jset:
                        filter.setEndTime(String.valueOf(date.getTime()).substring(0, 10));
                        break;
                    case R.id.gx_kset:
                        filter.setmStartTime(String.valueOf(date.getTime()).substring(0, 10));
                        break;
                    case R.id.gx_jset:
                        filter.setmEndTime(String.valueOf(date.getTime()).substring(0, 10));
                        break;
                    case R.id.lx_kset:
                        filter.setcStartTime(String.valueOf(date.getTime()).substring(0, 10));
                        break;
                    case R.id.lx_jset:
                        filter.setcEndTime(String.valueOf(date.getTime()).substring(0, 10));
                        break;
                    case R.id.th_kset:
                        filter.settStartTime(String.valueOf(date.getTime()).substring(0, 10));
                        break;
                    case R.id.th_jset:
                        filter.settEndTime(String.valueOf(date.getTime()).substring(0, 10));
                        break;
                }

            }
        }).setType(new boolean[]{true, true, true, true, true, true})
                .setContentTextSize(18)
                .isDialog(true)
                .build();
        // Shows the picker just built. Each call builds and shows a fresh picker.
        pvTime.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The UsingConstants counter goes up on every tap, even when the fragment is detached
            // and the popup stays closed. Otherwise the popup opens at the bottom of the view with
            // id fragment_third and the window is dimmed to half opacity until the dismiss
            // listener restores it.
            case R.id.tv_screening:
                UsingConstants.CUSTOM_SCREEN++;
                if (!isAdded()) return;
                bottomPopupWindow.showAtLocation((View) this.getView(R.id.fragment_third), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                ViewUtils.setBackgroundAlpha(0.5f, getActivity());
                break;
            case R.id.tv_batch_id:
                // Toggles the batch dropdown, which opens below the batch label.
                if (mBatchWindow.isShowing()) {
                    mBatchWindow.dismiss();
                } else {
                    mBatchWindow.showAsDropDown(mTvBatch, -SmartUtil.dp2px(0), 0);
                }
                break;
            // Confirm. The name box goes into filter, filter is published by reference to
            // MyApplication.cusFilter, and the current page searches again with lastSearchText so
            // the filter applies on top of the last debounced query. The popup then closes.
            case R.id.qd:
                filter.setName(mc.getText().toString());
                MyApplication.getInstance().cusFilter = filter;

                if (currentIndex == 0) {
                    ServerContactsFragment serverContactsFragment = (ServerContactsFragment) fragmentList.get(currentIndex);
                    if (serverContactsFragment.isAdded()) {
                        serverContactsFragment.searchContacts(lastSearchText);
                    }
                } else {
                    ContactsFragment localContactsFragment = (ContactsFragment) fragmentList.get(currentIndex);
                    if (localContactsFragment.isAdded()) {
                        localContactsFragment.searchContacts(lastSearchText);
                    }
                }
                bottomPopupWindow.dismiss();
                break;
            // Reset. The shared contact and type fields go back to "-1" and "", and the radio goes
            // back to all; this is a change made in code, so the radio listener ignores it. filter
            // is then replaced by a new CusFilter. Nothing is searched or published here, so the
            // reset only takes effect when qd is tapped.
            case R.id.cz:
                MyApplication.getInstance().contact = "-1";
                MyApplication.getInstance().type = "";
                mRbObjAll.setChecked(true);
                filter.setObjType(null);
                mTvBatch.setText("");
                filter = new CusFilter();
                // viewlist is emptied before the rebuild so the tag views that getView creates
                // again line up with their positions.
                viewlist.clear();
                tagAdapter.notifyDataChanged();
                mc.setText("");
                // Each reset gets null, so every group loses its highlight. The four time resets
                // also clear their times in the newly created filter.
                lxqk_reset(null);
                cjsj_reset(null);
                gxsj_reset(null);
                lxsj_reset(null);
                thsj_reset(null);
                lx_reset(null);
                // Clears user input on the searchable custom fields only. These are the same
                // objects the field adapter shows, so notifying it redraws them empty. There is no
                // adapter yet until the field list has loaded.
                for (int i = 0; i < searchFields.size(); i++) {
                    searchFields.get(i).setValue("");
                    searchFields.get(i).setSelectedList(null);
                    searchFields.get(i).setValue1("");
                }
                if (fieldAdapter != null) fieldAdapter.notifyDataSetChanged();
                break;

            // Each lx chip writes a fixed code to the shared type field and highlights itself. The
            // tag flow writes the same field, so the last of the two choices made wins.
            case R.id.lx_type1:
                MyApplication.getInstance().type = "";
                lx_reset(lx_type1);
                break;
            case R.id.lx_type2:
                MyApplication.getInstance().type = "0";
                lx_reset(lx_type2);

                break;
            case R.id.lx_type3:
                MyApplication.getInstance().type = "1";
                lx_reset(lx_type3);
                break;
            case R.id.lx_type4:
                MyApplication.getInstance().type = "2";
                lx_reset(lx_type4);
                break;
            case R.id.lx_type5:
                MyApplication.getInstance().type = "3";
                lx_reset(lx_type5);
                break;
            case R.id.lx_type6:
                MyApplication.getInstance().type = "11";
                lx_reset(lx_type6);
                break;
            // Each lxqk chip writes a fixed code to the shared contact field. lxqk_type1 writes
            // "-1", the same value cz restores.
            case R.id.lxqk_type1:
                MyApplication.getInstance().contact = "-1";
                lxqk_reset(lxqk_type1);
                break;
            case R.id.lxqk_type2:
                MyApplication.getInstance().contact = "0";
                lxqk_reset(lxqk_type2);
                break;
            case R.id.lxqk_type3:
                MyApplication.getInstance().contact = "1";
                lxqk_reset(lxqk_type3);
                break;
            case R.id.lxqk_type4:
                MyApplication.getInstance().contact = "2";
                lxqk_reset(lxqk_type4);
                break;

            // Preset chips of the cjsj group set createTimeType and a start time from getTime,
            // with the end left empty by the reset: bz uses period 2, by uses 3 and jt uses 1. qb
            // sets type "0" and leaves both times empty.
            case R.id.cjsj_bz:
                cjsj_reset(cjsj_bz);
                filter.setCreateTimeType("2");
                filter.setStartTime(getTime(2));
                break;
            case R.id.cjsj_by:
                cjsj_reset(cjsj_by);
                filter.setCreateTimeType("3");
                filter.setStartTime(getTime(3));
                break;
            case R.id.cjsj_jt:
                cjsj_reset(cjsj_jt);
                filter.setCreateTimeType("1");
                filter.setStartTime(getTime(1));
                break;
            case R.id.cjsj_qb:
                cjsj_reset(cjsj_qb);
                filter.setCreateTimeType("0");
                break;
            // A second tap on sd while the type is already "4" returns early, so the range already
            // picked is not wiped by the reset. The first tap clears the times and shows both date
            // rows.
            case R.id.cjsj_sd:
                if (StringUtil.isNotEmpty2(filter.getCreateTimeType()) && "4".equals(filter.getCreateTimeType())) return;
                cjsj_reset(cjsj_sd);
                filter.setCreateTimeType("4");
                cj_ksline.setVisibility(View.VISIBLE);
                cj_jsline.setVisibility(View.VISIBLE);
                break;
            // sy sets type "5" with the start from period 4 and the end from period 5. This gives
            // the previous month, from its first second to its last, in epoch seconds.
            case R.id.cjsj_sy:
                cjsj_reset(cjsj_sy);
                filter.setCreateTimeType("5");
                filter.setStartTime(getTime(4));
                filter.setEndTime(getTime(5));
                break;

            // The gxsj chips follow the same pattern as the cjsj ones but write modifyTimeType,
            // mStartTime and mEndTime.
            case R.id.gxsj_bz:
                gxsj_reset(gxsj_bz);
                filter.setModifyTimeType("2");
                filter.setmStartTime(getTime(2));

                break;
            case R.id.gxsj_by:
                gxsj_reset(gxsj_by);
                filter.setModifyTimeType("3");
                filter.setmStartTime(getTime(3));

                break;
            case R.id.gxsj_jt:
                gxsj_reset(gxsj_jt);
                filter.setModifyTimeType("1");
                filter.setmStartTime(getTime(1));

                break;
            case R.id.gxsj_qb:
                gxsj_reset(gxsj_qb);
                filter.setModifyTimeType("0");

                break;
            case R.id.gxsj_sd:
                if (StringUtil.isNotEmpty2(filter.getModifyTimeType()) && "4".equals(filter.getModifyTimeType())) return;
                // The type is set here before the reset, which is safe because gxsj_reset never
                // touches modifyTimeType.
                filter.setModifyTimeType("4");
                gxsj_reset(gxsj_sd);
                gx_ksline.setVisibility(View.VISIBLE);
                gx_jsline.setVisibility(View.VISIBLE);
                break;
            case R.id.gxsj_sy:
                gxsj_reset(gxsj_sy);
                filter.setModifyTimeType("5");
                filter.setmStartTime(getTime(4));
                filter.setmEndTime(getTime(5));
                break;

            // The lxsj chips follow the cjsj pattern but write contactTimeType, cStartTime and
            // cEndTime. The reset still runs before the preset start is written.
            case R.id.lxsj_bz:
                lxsj_reset(lxsj_bz);
                filter.setcStartTime(getTime(2));
                filter.setContactTimeType("2");
                break;
            case R.id.lxsj_by:
                lxsj_reset(lxsj_by);
                filter.setcStartTime(getTime(3));
                filter.setContactTimeType("3");
                break;
            case R.id.lxsj_jt:
                lxsj_reset(lxsj_jt);
                filter.setcStartTime(getTime(1));
                filter.setContactTimeType("1");

                break;
            case R.id.lxsj_qb:
                lxsj_reset(lxsj_qb);
                filter.setContactTimeType("0");
                break;
            case R.id.lxsj_sd:
                if (StringUtil.isNotEmpty2(filter.getContactTimeType()) && "4".equals(filter.getContactTimeType())) return;
                lxsj_reset(lxsj_sd);
                filter.setContactTimeType("4");
                lx_ksline.setVisibility(View.VISIBLE);
                lx_jsline.setVisibility(View.VISIBLE);
                break;
            case R.id.lxsj_sy:
                lxsj_reset(lxsj_sy);
                filter.setcStartTime(getTime(4));
                filter.setcEndTime(getTime(5));
                filter.setContactTimeType("5");
                break;

            // The thsj chips follow the cjsj pattern but write talkTimeType, tStartTime and
            // tEndTime.
            case R.id.thsj_bz:
                thsj_reset(thsj_bz);
                filter.settStartTime(getTime(2));
                filter.setTalkTimeType("2");
                filter.settStartTime(getTime(2));
                break;
            case R.id.thsj_by:
                thsj_reset(thsj_by);
                filter.settStartTime(getTime(3));
                filter.setTalkTimeType("3");

                break;
            case R.id.thsj_jt:
                thsj_reset(thsj_jt);
                filter.settStartTime(getTime(1));
                filter.setTalkTimeType("1");
                break;
            case R.id.thsj_qb:
                thsj_reset(thsj_qb);
                filter.setTalkTimeType("0");
                break;
            case R.id.thsj_sd:
                if (StringUtil.isNotEmpty2(filter.getTalkTimeType()) && "4".equals(filter.getTalkTimeType())) return;
                thsj_reset(thsj_sd);
                filter.setTalkTimeType("4");
                th_ksline.setVisibility(View.VISIBLE);
                th_jsline.setVisibility(View.VISIBLE);
                break;
            case R.id.thsj_sy:
                thsj_reset(thsj_sy);
                filter.settStartTime(getTime(4));
                filter.settEndTime(getTime(5));
                filter.setTalkTimeType("5");
                break;

            // Each date field opens a picker bound to that field. pickTime's switch on the field
            // id decides which filter time the chosen date fills.
            case R.id.cj_kset:
                pickTime(cj_kset);
                break;
            case R.id.cj_jset:
                pickTime(cj_jset);

                break;
            case R.id.gx_kset:
                pickTime(gx_kset);
                break;
            case R.id.gx_jset:
                pickTime(gx_jset);

                break;
            case R.id.lx_kset:
                pickTime(lx_kset);
                break;
            case R.id.lx_jset:
                pickTime(lx_jset);
                break;
            case R.id.th_kset:
                pickTime(th_kset);
                break;
            case R.id.th_jset:
                pickTime(th_jset);
                break;

        }
    }

    /**
     * Same page dispatch as the debounced search, but it uses the cached lastSearchText instead of
     * fresh input.
     */
    private void searchContact() {
        if (currentIndex == 0) {

            ServerContactsFragment serverContactsFragment = (ServerContactsFragment) fragmentList.get(currentIndex);

            if (!serverContactsFragment.isAdded()) return; // 还没添加到 Activity 就返回
            serverContactsFragment.searchContacts(lastSearchText);
        } else {
            ContactsFragment localContactsFragment = (ContactsFragment) fragmentList.get(currentIndex);

            if (!localContactsFragment.isAdded()) return; // 还没添加到 Activity 就返回
            localContactsFragment.searchContacts(lastSearchText);
        }
    }

    /**
     * Used from initData onward. beanList feeds tagAdapter and is filled in initFlow, and viewlist
     * records the tag views in the order getView builds them.
     */
    TagAdapter tagAdapter;
    List<CusType.DataBean> beanList = new ArrayList<>();
    List<View> viewlist = new ArrayList<>();

    @Override
    protected int getResId() {
        // Layout inflated for the fragment. The anchor view that the tv_screening case looks up
        // uses an id with the same name.
        return R.layout.fragment_third;
    }

}
