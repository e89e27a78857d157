/*
 * Form for creating or editing one call-limit rule. The rule holds a cycle type, a cycle unit, a
 * cycle value, a maximum count and, on phones with more than one SIM, a number. initView chooses
 * add or edit mode from the "isAdd" extra and, when editing, pre-fills the fields from the "data"
 * bean. The listeners from initEventListener fill the TextViews through dialogs and a picker.
 * rightBtnClick checks the fields, builds a CallMaxBean and merges it into the JSON list stored
 * under "call_max". It then finishes, and CallMaxActivity reloads that list.
 */
package com.zenratia.mobileassistent.page.setting;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.GsonUtils;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.TextUtils;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.base.BaseTitleActivity;
import com.zenratia.mobileassistent.bean.CallMaxBean;
import com.zenratia.mobileassistent.page.helper.SimHelper;
import com.zenratia.mobileassistent.view.EditTextDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CallMaxAddActivity extends BaseTitleActivity {

    //周期
    private List<String> cycleList = new ArrayList<>();
    //通话SIM卡
    private List<String> simList = new ArrayList<>();

    /**
     * Defaults to true when the "isAdd" extra is absent, so starting the screen with no extras
     * adds a new rule.
     */
    private boolean isAdd;
    private RelativeLayout rlMaxNumber;
    private TextView tvCycle;
    private TextView tvCycleType;
    private TextView tvMaxNumber, tvCycleValue, tvMaxCount;
    /**
     * Set only in edit mode. It identifies which stored entry rightBtnClick updates.
     */
    private CallMaxBean dataBean;
    /**
     * Filled from preferences only when saving, then written back whole.
     */
    private List<CallMaxBean> callMaxBeanList = new ArrayList<>();
    /**
     * True only when more than one SIM is reported. It decides whether the number field is
     * required.
     */
    private boolean simIsVisible = false;
    private int cycleType = 0;
    private String[] typeArr = new String[]{"固定周期", "自然周期"};

    @Override
    protected int getResId() {
        return R.layout.activity_call_max_add;
    }

    @Override
    protected void initData() {
        // The picker index maps straight into this list, so the order here fixes which label each
        // picker row sets. tvCycle stores the label text, not the index.
        cycleList.add(getString(R.string.tian));
        cycleList.add(getString(R.string.zhou));
        cycleList.add(getString(R.string.yue));
        cycleList.add(getString(R.string.nian));
        cycleList.add(getString(R.string.shi));
        cycleList.add(getString(R.string.fen));

        simList.add( getString(R.string.sim_1));
        simList.add( getString(R.string.sim_2));
    }

    @Override
    protected void rightBtnClick() {
        // Checks run in a fixed order, and the first empty field shows its own toast and stops the
        // save. The number is required only when the SIM row is shown.
        if (TextUtils.isEmpty(tvCycleType.getText().toString())) {
            ToastUtils.showToast(getString(R.string.qxzcplx));
            return;
        } else if (TextUtils.isEmpty(tvCycle.getText().toString())) {
            ToastUtils.showToast(getString(R.string.qxzcpzq));
            return;
        } else if (TextUtils.isEmpty(tvCycleValue.getText().toString().trim())) {
            ToastUtils.showToast(getString(R.string.qxzcpzqz));
            return;
        } else if (TextUtils.isEmpty(tvMaxCount.getText().toString().trim())) {
            ToastUtils.showToast(getString(R.string.xzzdcs));
            return;
        } else if (simIsVisible && TextUtils.isEmpty(tvMaxNumber.getText().toString().trim())) {
            ToastUtils.showToast(getString(R.string.srxzhm));
            return;
        }

        CallMaxBean bean = new CallMaxBean();
        // Type 0 means the shown text matches the fixed-cycle string. Any other text is stored as
        // 1, which initView maps back to the natural-cycle label.
        bean.setType(tvCycleType.getText().equals(getResources().getString(R.string.cycle_fixed)) ? 0 : 1);
        bean.setCycle(tvCycle.getText().toString());
        // Dialogs only check for non-empty input. Text that is not a valid int, or overflows int,
        // is refused here with the field's own toast.
        try {
            bean.setCycleValue(Integer.parseInt(tvCycleValue.getText().toString().trim()));
        } catch (NumberFormatException e) {
            ToastUtils.showToast(getString(R.string.qxzcpzqz));
            return;
        }
        try {
            bean.setCount(Integer.parseInt(tvMaxCount.getText().toString().trim()));
        } catch (NumberFormatException e) {
            ToastUtils.showToast(getString(R.string.xzzdcs));
            return;
        }
        // The number is stored trimmed. When the SIM row is hidden it is whatever the field holds,
        // possibly empty.
        bean.setNumber(tvMaxNumber.getText().toString().trim());
        String simInfo = SpUtils.getString("sim_info", "");
        try {
            // sim_info is read as a JSON array. The first fixed label picks entry 0's cc_id, the
            // second picks entry 1's, and any other text stores an empty sim_id. An empty or
            // malformed sim_info, or a missing entry 1, throws JSONException, which is caught,
            // leaving sim_id unset.
            JSONArray jsonArray = new JSONArray(simInfo);
            if ("卡一".equals(tvMaxNumber.getText().toString())) {
                bean.setSim_id(jsonArray.getJSONObject(0).optString("cc_id"));
            } else if ("卡二".equals(tvMaxNumber.getText().toString())) {
                bean.setSim_id(jsonArray.getJSONObject(1).optString("cc_id"));
            } else {
                bean.setSim_id("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String call_max = SpUtils.getString("call_max", "");
        // With stored rules present, add mode appends the new bean. Edit mode copies type, cycle,
        // cycle value, count and number onto every entry that equals dataBean according to
        // CallMaxBean.equals. The matched entry keeps its stored sim_id.
        if (!TextUtils.isEmpty(call_max)) {
            Gson gson = GsonUtils.getGsonInstance();
            Type type = new TypeToken<List<CallMaxBean>>() {
            }.getType();
            callMaxBeanList.addAll(gson.fromJson(call_max, type));
            if(!isAdd){
                Iterator<CallMaxBean> iterator = callMaxBeanList.iterator();
                while (iterator.hasNext()){
                    CallMaxBean next = iterator.next();
                    if(next.equals(dataBean)){
                        next.setType(bean.getType());
                        next.setCycle(bean.getCycle());
                        next.setCycleValue(bean.getCycleValue());
                        next.setCount(bean.getCount());
                        next.setNumber(bean.getNumber());
                    }
                }
            }else{
                callMaxBeanList.add(bean);
            }

        } else {
            // With nothing stored, the bean is appended whatever the mode, so the list ends with
            // this one rule.
            callMaxBeanList.add(bean);
        }
        // The whole list is written back, and CallMaxActivity picks it up in its onResume after
        // finish.
        SpUtils.putString("call_max", GsonUtils.getGsonInstance().toJson(callMaxBeanList));
        finish();
    }

    @Override
    protected void rightBtnAddClick() {

    }

    @Override
    protected String getRightTx() {
        return getString(R.string.qd);
    }

    @Override
    protected String getTitleTx() {
        return getString(R.string.xzcp);
    }

    @Override
    protected void initView() {
        isAdd = getIntent().getBooleanExtra("isAdd", true);
        tvCycle = findViewById(R.id.tv_cycle);
        tvCycleType = findViewById(R.id.tv_cycle_type);
        tvMaxNumber = findViewById(R.id.tv_max_number);
        tvCycleValue = findViewById(R.id.tv_cycle_value);
        tvMaxCount = findViewById(R.id.tv_max_count);
        if (!isAdd) {
            // Edit mode expects a CallMaxBean under "data". The numbers are shown with
            // String.valueOf, so rightBtnClick parses them back from the same text.
            dataBean = (CallMaxBean) getIntent().getSerializableExtra("data");
            tvCycleType.setText(getString(dataBean.getType() ==  0 ? R.string.cycle_fixed: R.string.cycle_nature));
            tvMaxCount.setText(String.valueOf(dataBean.getCount()));
            tvCycleValue.setText(String.valueOf(dataBean.getCycleValue()));
            tvCycle.setText(dataBean.getCycle());
            tvMaxNumber.setText(dataBean.getNumber());
        }
        rlMaxNumber = findViewById(R.id.rl_max_number);
        // The number row is made visible only when SimHelper reports two or more SIMs. With one or
        // none it keeps the layout's visibility and the number check is skipped.
        int simCount = SimHelper.getInstance().getSimCount();
        if (simCount > 0) {
            if (simCount > 1) {
                rlMaxNumber.setVisibility(View.VISIBLE);
                simIsVisible = true;
            }
        }

    }

    @Override
    protected void initEventListener() {
        findViewById(R.id.rl_max_cycle_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CallMaxAddActivity.this);
                //创建对话框
                final AlertDialog dialog = builder.create();
                View dialogView = LayoutInflater.from(CallMaxAddActivity.this).inflate(R.layout.dialog_cycle_type, null);
                RadioGroup rgType = dialogView.findViewById(R.id.rg_cycle_type);
                RadioButton rbFixed = dialogView.findViewById(R.id.rb_cycle_fixed);
                RadioButton rbNature = dialogView.findViewById(R.id.rb_cycle_nature);
                TextView tvCancel =  dialogView.findViewById(R.id.tv_cancel);
                TextView tvSure =  dialogView.findViewById(R.id.tv_sure);
                // Pre-checks the radio button whose label equals the current type text. An empty
                // or unmatched text leaves both unchecked.
                String cycleType = tvCycleType.getText().toString();
                if(!android.text.TextUtils.isEmpty(cycleType)){
                    if(getResources().getString(R.string.cycle_fixed).equals(cycleType)){
                        rbFixed.setChecked(true);
                    }else if(getResources().getString(R.string.cycle_nature).equals(cycleType)){
                        rbNature.setChecked(true);
                    }
                }
                dialog.show();
                // The custom view is set on the window after show(), replacing the content the
                // AlertDialog built while being shown.
                dialog.getWindow().setContentView(dialogView);
                tvCancel.setOnClickListener(view -> {
                    dialog.dismiss();
                });
                tvSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With neither button checked the id is -1, so the type text stays
                        // unchanged and the dialog still closes.
                        int typeRadioButtonId = rgType.getCheckedRadioButtonId();
                        if(R.id.rb_cycle_fixed == typeRadioButtonId){
                            tvCycleType.setText(R.string.cycle_fixed);
                        }else if(R.id.rb_cycle_nature == typeRadioButtonId){
                            tvCycleType.setText(R.string.cycle_nature);
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
        findViewById(R.id.rl_max_cycle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // options1 is an index into cycleList. For example, picking index 2 sets the third
                // label added in initData.
                OptionsPickerView cyclePicker = new OptionsPickerBuilder(CallMaxAddActivity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        tvCycle.setText(cycleList.get(options1));
                    }
                }).setTitleText(getString(R.string.cpzq)).build();
                cyclePicker.setPicker(cycleList);
                cyclePicker.show();
            }
        });

        findViewById(R.id.rl_max_cycle_value).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only blank input is refused here, and the text is stored as typed. The int check
                // happens in rightBtnClick.
                EditTextDialog editTextDialog = new EditTextDialog(CallMaxAddActivity.this, "", "请输入周期值");
                editTextDialog.setInputNumberListener(new EditTextDialog.InputNumberListener() {
                    @Override
                    public void sure(String msg) {
                        if (TextUtils.isEmpty(msg.trim())) {
                            ToastUtils.showToast(getString(R.string.srcpzqz));
                            return;
                        }
                        tvCycleValue.setText(msg);
                        editTextDialog.dismiss();
                    }
                });
                editTextDialog.show();
            }
        });

        findViewById(R.id.rl_max_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the cycle-value dialog. Only blank input is refused, and
                // rightBtnClick later parses the text as an int.
                EditTextDialog editTextDialog = new EditTextDialog(CallMaxAddActivity.this, "", "请输入最大限制次数");
                editTextDialog.setInputNumberListener(new EditTextDialog.InputNumberListener() {
                    @Override
                    public void sure(String msg) {
                        if (TextUtils.isEmpty(msg.trim())) {
                            ToastUtils.showToast(getString(R.string.xzcs));
                            return;
                        }
                        tvMaxCount.setText(msg);
                        editTextDialog.dismiss();
                    }
                });
                editTextDialog.show();
            }
        });
        findViewById(R.id.rl_max_number).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores any non-blank text. rightBtnClick trims it and compares it with the two
                // fixed SIM labels to choose sim_id.
                EditTextDialog editTextDialog = new EditTextDialog(CallMaxAddActivity.this, "", "请输入手机号码");
                editTextDialog.setInputNumberListener(new EditTextDialog.InputNumberListener() {
                    @Override
                    public void sure(String msg) {
                        if (TextUtils.isEmpty(msg.trim())) {
                            ToastUtils.showToast( getString(R.string.sjhm));
                            return;
                        }
                        tvMaxNumber.setText(msg);
                        editTextDialog.dismiss();
                    }
                });
                editTextDialog.show();
            }
        });
    }


}
