/*
 * Runs a product detail screen. Setup fires four independent requests: favourite status, the
 * comment page, the product detail and the cart count. The detail response fills photoList,
 * goodsSpecList and spec, which the banner and the spec popup read later. The popup lets the user
 * pick one value per spec row, narrows the selectable values to combinations that exist, and looks
 * up the matching combination to get its price and specId. Confirming sends that specId and
 * quantity to the cart, then refreshes the cart badge. Three tab handlers switch between the
 * detail web page, the parameter list and the comment list.
 */
package com.hk.briberio.activity.mall;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hk.briberio.Model.SpecBean;
import com.hk.briberio.Model.ValueBean;
import com.hk.briberio.R;
import com.hk.briberio.adapter.SpecAdapter;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.AppBack1;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.pop.PopShare2;
import com.hk.briberio.utils.GlideImageLoader;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.MyViewHolder;
import com.hk.briberio.utils.ScreenUtils;
import com.willy.ratingbar.ScaleRatingBar;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

public class GoodsDetailActivity extends BaseActivity {

    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.tv_has_sold_out)
    TextView tv_has_sold_out;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_price2)
    TextView tv_price2;
    @BindView(R.id.tv_old_price)
    TextView tv_old_price;
    @BindView(R.id.tv_freight)
    TextView tv_freight;

    @BindView(R.id.tv_goodsdetail_spec)
    TextView tvSpec;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.tv_car_num)
    TextView tvCarNum;

    @BindView(R.id.rv_fg_myorder_list)
    RecyclerView rvList;
    @BindView(R.id.rv_list)
    RecyclerView rvListParameter;

    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.v_detail)
    View vDetail;

    @BindView(R.id.tv_parameter)
    TextView tvParameter;
    @BindView(R.id.v_parameter)
    View vParameter;

    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.v_comment)
    View vComment;

    @BindView(R.id.ll_detail)
    LinearLayout ll_detail;

    @BindView(R.id.ll_parameter)
    LinearLayout ll_parameter;

    @BindView(R.id.ll_comment)
    LinearLayout ll_comment;

    @BindView(R.id.web1)
    WebView web1;

    /**
     * Created on the first showSpecPopup call and reused after that, so the popup's listeners and
     * spec rows are built only once per activity.
     */
    PopupWindow popupWindow;
    private View contentView;

    private String customServiceUrl = "";
    /**
     * Holds the last price split on the decimal point: element 0 is the whole part and element 1,
     * if present, is the fraction.
     */
    private String[] priceParts ;
    private String[] keys;
    private String[] valuess;
    private int specPosition = 0;
    /**
     * Number of rows in the cart response, shown on the cart badge; it counts entries, not the
     * summed quantity of each entry.
     */
    int carNum = 0;
    SpecAdapter specAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_detail;
    }
    /**
     * Refreshes the cart badge each time the screen returns to the foreground, so it matches
     * changes made on the cart screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getCarNum();
    }
    /**
     * The requests started here run asynchronously and may finish in any order; each callback only
     * touches its own views and lists.
     */
    @Override
    protected void setUpView() {
        productId = getIntent().getStringExtra("productId");

        // Draws the old price with a strike-through line; anti-aliasing keeps that line smooth.
        tv_old_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_old_price.getPaint().setAntiAlias(true);

        isCheckFav();

        initList();

        loadData();
        getGoodsDetail();

        getCarNum();
    }

    /**
     * Asks the server for the cart contents and sets the badge from the list length; the badge is
     * hidden when the list is empty, so a zero is never shown.
     */
    private void getCarNum() {
        Map<String,String> parmsMap = new HashMap();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());

        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetShoppingCart", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                // On a failed response the badge keeps whatever it showed before.
                if (appBack.isSuccess()){
                    List<Map<String,String>> list = appBack.getList();
                    carNum = list.size();
                    if (carNum==0){
                        tvCarNum.setVisibility(View.GONE);
                    }else {
                        tvCarNum.setVisibility(View.VISIBLE);
                        tvCarNum.setText(carNum+"");
                    }
                }
            }

        },parmsMap);
    }

    /**
     * Loads the product and fills the name, the sold count, the detail page, the banner images,
     * the spec combinations, the spec definitions and the parameter list. Each list is appended
     * to, not replaced, so calling this twice would duplicate entries.
     */
    private void getGoodsDetail() {
        Map<String,String> parmsMap = new HashMap();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("productId", productId);
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetProductDetail", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()){
                    // The result is an untyped map; every later cast assumes the server sends
                    // these keys with these shapes.
                    Map<String,Object> map = (Map) appBack.getResult();

                    tv_name.setText((String) map.get("productName"));
                    tv_has_sold_out.setText("已售"+map.get("saleNum")+"件");

                    // htmlUrl is loaded into the Detail tab's WebView as is; fillUrl is not
                    // applied here.
                    detailUrl = map.get("htmlUrl").toString();

                    loadDetailUrl(detailUrl);

                    // Each photo entry is a map whose "url" is copied into imageUrls, the list the
                    // banner displays.
                    photoList.addAll((List<Map<String,Object> > )map.get("photoList"));
                    for (int i =0 ; i<photoList.size(); i++){
                        imageUrls.add((String) photoList.get(i).get("url"));
                    }

                    // Each entry is one purchasable combination, with keys spec1Value to
                    // spec5Value, price and specId; the spec popup matches selections against
                    // these.
                    goodsSpecList.addAll( (  List<Map<String,String>> )map.get("specList") );

                    // Holds spec1 to spec5, each a map with a "name" and a "values" list;
                    // initSpecData builds the popup rows from it.
                    spec.putAll((Map<String,Object>) map.get("spec"));

                    // Shows the first combination's price before any spec is chosen, so at least
                    // one combination must be present or get(0) throws.
                    String price = goodsSpecList.get(0).get("price");
                    // The split uses a regex character class because a bare "." matches any
                    // character. Example: "12.50" shows "12." and "50"; "12" has no fraction part,
                    // so "12." and "00" are shown.
                    priceParts =price.split("[.]");
                    if (!TextUtils.isEmpty(price)){
                        tv_price.setText(priceParts[0]+".");
                        tv_price2.setText(priceParts.length > 1 ? priceParts[1] : "00");
                    }

                    saveParameter(map);

                    initBanner();
                }
            }
        },parmsMap);
    }

    /**
     * Appends the parameter rows and redraws the Parameter tab's list, which already holds this
     * same list instance.
     */
    private void saveParameter(Map<String,Object> map) {
        listItemParameter.addAll((List<Map<String,String>>)map.get("parameterList"));

        myAdpterParameter.notifyDataSetChanged();
    }

    public void Back(View view){finish();}
    public void shoppingCar(View view) {
        jump2Activity(CartActivity.class);
    }

    /**
     * Toggles the favourite state on the server. The fav flag and the icon change only in the
     * success callback, so a failed request leaves the screen unchanged.
     */
    public void collect(View view){
        // The branch is chosen from the local fav flag, which isCheckFav sets at startup; tapping
        // again before a response arrives sends the same request again.
        if (!fav){
            Map<String,String> parmsMap = new HashMap();
            parmsMap.put("userId", MySharedPreference.getUserId());
            parmsMap.put("token", MySharedPreference.getToken());
            parmsMap.put("productId", productId);

            OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/AddFav", new OKHttpUICallback.ResultCallback<AppBack>() {
                @Override
                public void onSuccess(AppBack appBack) {
                    if (appBack.isSuccess()){
                        fav = true;
                        ivCollect.setImageResource(R.mipmap.detail_collected);
                        tvCollect.setTextColor(getResources().getColor(R.color.green));
                    }
                }
            },parmsMap);
        }else {
            Map<String,String> parmsMap = new HashMap();
            parmsMap.put("userId", MySharedPreference.getUserId());
            parmsMap.put("token", MySharedPreference.getToken());
            parmsMap.put("productId", productId);

            OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/CancelFav", new OKHttpUICallback.ResultCallback<AppBack>() {
                @Override
                public void onSuccess(AppBack appBack) {
                    if (appBack.isSuccess()){
                        fav = false;
                        ivCollect.setImageResource(R.mipmap.detail_not_collected);
                        tvCollect.setTextColor(getResources().getColor(R.color.bg2));
                    }
                }
            },parmsMap);
        }
    }

    /**
     * Share popup, created on first use and reused afterwards.
     */
    PopShare2 pw;
    public void share(View view) {
        if (pw==null){
            pw = new PopShare2(this);
        }
        pw.showBottom(this);
    }

    public void popSpecsSelect(View view) {
        showSpecPopup();
    }

    /**
     * Dims the screen and shows the spec popup at the bottom. The dismiss listener restores
     * brightness, so every path that closes the popup undims the screen.
     */
    private void showSpecPopup(){
        // Dimming happens on every call, while the dismiss listener that undims is attached only
        // once, when the window is first created.
        ScreenUtils.screenDarken(this);
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_goods_specs, null);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_goods_detail, null);
        // Only the first inflated contentView becomes the popup's content, and only that one gets
        // listeners; views inflated on later calls are not shown.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            listenerSpecPopup(contentView,popupWindow);
            popupWindow.setFocusable(true);
            // A background drawable is set so that outside touches and the back key can dismiss
            // the popup.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ScreenUtils.screenLight(GoodsDetailActivity.this);
                }
            });
        }
        // The anchor view only supplies a window token for showAtLocation; BOTTOM gravity with
        // zero offsets places the popup along the bottom edge.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Finds the popup's views, shows the first photo and the first combination's price, then wires
     * the quantity buttons, the confirm button and the spec rows. It needs getGoodsDetail to have
     * filled photoList and goodsSpecList; if either is empty, get(0) throws.
     */
    private void listenerSpecPopup(View contentView, final PopupWindow popupWindow) {
        ImageView iv_specs = contentView.findViewById(R.id.iv_specs);
        TextView tv_has_choose = contentView.findViewById(R.id.tv_has_choose);
        TextView tvPopupPrice = contentView.findViewById(R.id.tv_pop_price);

        TextView tvPopupAdd = contentView.findViewById(R.id.tvPopupAdd);
        TextView tvPopupReduce = contentView.findViewById(R.id.tvPopupReduce);
        final EditText etPopupSum = contentView.findViewById(R.id.etPopupSum);
        TextView tvPopupSure = contentView.findViewById(R.id.tvPopupSure);
        TextView tv_spec1 = contentView.findViewById(R.id.tv_spec1);
        TextView tv_spec2 = contentView.findViewById(R.id.tv_spec2);
        TextView tv_spec3 = contentView.findViewById(R.id.tv_spec3);
        TextView tv_spec4 = contentView.findViewById(R.id.tv_spec4);
        TextView tv_spec5 = contentView.findViewById(R.id.tv_spec5);

        RecyclerView rv_spec1 = contentView.findViewById(R.id.rv_spec1);
        RecyclerView rv_spec2 = contentView.findViewById(R.id.rv_spec2);
        RecyclerView rv_spec3 = contentView.findViewById(R.id.rv_spec3);
        RecyclerView rv_spec4 = contentView.findViewById(R.id.rv_spec4);
        RecyclerView rv_spec5 = contentView.findViewById(R.id.rv_spec5);

        LinearLayout layout = contentView.findViewById(R.id.ll_1);
        LinearLayout ll_2 = contentView.findViewById(R.id.ll_2);
        LinearLayout ll_3 = contentView.findViewById(R.id.ll_3);
        LinearLayout ll_4 = contentView.findViewById(R.id.ll_4);
        LinearLayout ll_5 = contentView.findViewById(R.id.ll_5);

        // The price shown is the first combination's until a full selection matches another one.
        String price = goodsSpecList.get(0).get("price");
        loadImg(iv_specs,(String) photoList.get(0).get("url"));
        if (!TextUtils.isEmpty(price)){
            tvPopupPrice.setText("¥ "+price);
        }

        // All spec rows are shown in rv_spec1 through one adapter; rv_spec2 to rv_spec5 and
        // tv_spec1 to tv_spec5 are passed along but only rv_spec1 gets an adapter.
        addAndReduceSureCancel(tvPopupAdd,tvPopupReduce,etPopupSum,tvPopupSure,popupWindow,tvPopupPrice,rv_spec1,rv_spec2,rv_spec3,rv_spec4,rv_spec5);
        //规格
        initSpecData(rv_spec1,rv_spec2,rv_spec3,rv_spec4,rv_spec5,tvPopupPrice,tv_spec1,tv_spec2,tv_spec3,tv_spec4,tv_spec5,tv_has_choose,iv_specs,ll_2,ll_3,ll_4,ll_5);
    }

    /**
     * Quantity chosen in the popup, starting at 1. It survives between popup openings because the
     * popup is reused.
     */
    int mSum = 1;
    /**
     * String form of the quantity, sent as the "num" parameter when adding to the cart.
     */
    private String mGoodsSum = "1";

    private String mChoiceSpec1 = "";
    private String mChoiceSpec2 = "";
    private String mChoiceSpec3 = "";
    private String mChoiceSpec4 = "";
    private String mChoiceSpec5 = "";
    /**
     * Running total of quantities confirmed during this screen's life; each confirm adds mSum.
     */
    private int     mCartSum    =  0;
    /**
     * Price of the combination matched by the latest full selection.
     */
    public  String  mChoiceSpecMoney;
    /**
     * Comma-joined values of the matched combination, for example "Red,S", shown in the selection
     * summary.
     */
    private String  mChoiceSpec;

    private Map<String,Object> goodsSpecMap = new HashMap<>();
    /**
     * Filled only by getGoodsDetail; read by the price display, the availability checks and the
     * matching in the spec popup.
     */
    private List<Map<String,String>> goodsSpecList = new ArrayList<>();
    /**
     * Spec definitions keyed spec1 to spec5; initSpecData expects all five keys to be present.
     */
    private Map<String,Object> spec = new HashMap<>();

    /**
     * Wires the plus and minus buttons, the quantity field and the confirm button. The plus and
     * minus buttons change mSum and write it into the field, which then fires the text watcher and
     * sets mSum back to the same value.
     */
    private void addAndReduceSureCancel(TextView tvPopupAdd, TextView tvPopupReduce, final EditText etPopupSum, TextView tvPopupSure, final PopupWindow popupWindow, final TextView tvPopupPrice, RecyclerView rv_spec1, RecyclerView rv_spec2, RecyclerView rv_spec3, RecyclerView rv_spec4, RecyclerView rv_spec5) {
        tvPopupAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound is applied to the quantity.
                mSum++;
                etPopupSum.setText(""+mSum);
            }
        });

        rv_spec1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tvPopupReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity never drops below 1: at 1, minus leaves it at 1.
                mSum--;
                if (mSum < 1){
                    mSum = 1;
                }
                etPopupSum.setText(""+mSum);
            }
        });

        // Keeps mSum in step with text typed by hand. An empty field leaves mSum at its last value
        // instead of zero.
        etPopupSum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())){
                    mSum = Integer.parseInt(s.toString());
                }
            }
        });

        // Confirming needs a full spec match, which is the only thing that sets specId to a
        // non-empty value.
        tvPopupSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // specId is cleared whenever the selection becomes partial, so a selection that
                // was complete and then changed must be completed again.
                if (TextUtils.isEmpty(specId)){
                    toast("请选择规格");
                }else if (mSum<1){
                    toast("请选择商品数量");
                }else {
                    tvSpec.setText("已选" + "\t" + mChoiceSpec + "\t" + mSum + "个");
                    // Takes the price from the popup label rather than from the data. Example: "¥
                    // 12.50" splits into "¥ 12" and "50"; removing "¥ " leaves "12", so the main
                    // screen shows "12." and "50".
                    String price = tvPopupPrice.getText().toString();
                    priceParts=price.split("[.]");
                    String wholePart=priceParts[0].replace("¥ ","");
                    tv_price.setText(wholePart+".");
                    tv_price2.setText(priceParts.length > 1 ? priceParts[1] : "00");
                    // Adds this confirm's quantity to the running total.
                    mCartSum = mCartSum+mSum;
                    addCardListener(popupWindow);
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Sends the chosen combination and quantity to the cart endpoint. The popup is closed and the
     * success prompt is shown right after sending, before any reply arrives.
     */
    private void addCardListener(PopupWindow pw) {
        if (TextUtils.isEmpty(specId)){
            toast("请选择规格");
        }else {
            // Stores the current quantity as text, because the request parameters are all strings.
            mGoodsSum = ""+mSum;

            Map<String,String> parmsMap = new HashMap();
            parmsMap.put("userId", MySharedPreference.getUserId());
            parmsMap.put("token", MySharedPreference.getToken());
            parmsMap.put("productId", productId);
            parmsMap.put("num", mGoodsSum);
            parmsMap.put("specId", specId);

            // A successful reply re-reads the cart, so the badge count reflects the server and not
            // a local guess.
            OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/AddToShoppingCart", new OKHttpUICallback.ResultCallback<AppBack>() {
                @Override
                public void onSuccess(AppBack appBack) {
                    if (appBack.isSuccess()) {
                        getCarNum();
                    }
                }
            }, parmsMap);

            pw.dismiss();

            new PromptDialog(GoodsDetailActivity.this).showSuccess("已加入购物车");
        }
    }

    public void add2Car(View v) {
        showSpecPopup();
    }

    /**
     * Builds the spec rows from spec, marks values that no combination uses as unselectable, and
     * installs the tap handler that keeps the selection, the availability marks, the price and
     * specId in step.
     */
    private void initSpecData(final RecyclerView rvPopupSpec1, final RecyclerView rvPopupSpec2, final RecyclerView rvPopupSpec3,
                              final RecyclerView rvPopupSpec4, final RecyclerView rvPopupSpec5, final TextView tvPopupPrice,
                              TextView tvSpec1, TextView tvSpec2, TextView tvSpec3,
                              TextView tvSpec4, TextView tvSpec5, final TextView tvPopupHasChoice,
                              final ImageView iv_specs,final LinearLayout ll_2,final LinearLayout ll_3,final LinearLayout ll_4,final LinearLayout ll_5) {

        // Resets the selection each time the rows are built. Keys are row positions 0, 1, 2…, and
        // values are the chosen value names.
        map = new HashMap<Integer, String>();
        final List<ValueBean> values1 = new ArrayList<ValueBean>();
        final List<ValueBean> values2 = new ArrayList<ValueBean>();
        final List<ValueBean> values3 = new ArrayList<ValueBean>();
        final List<ValueBean> values4 = new ArrayList<ValueBean>();
        final List<ValueBean> values5 = new ArrayList<ValueBean>();

        // One entry per spec slot whose name is non-empty, in slot order, so list position i is
        // spec slot i+1 only while no earlier slot is empty.
        final List<SpecBean> specList = new ArrayList<SpecBean>();


        // Concatenating with "" turns a missing name into "null", which is not empty, so such a
        // slot still produces a row.
        if (!"".equals(((Map)spec.get("spec1")).get("name")+"")) {
            specList.add(new SpecBean(((Map)spec.get("spec1")).get("name")+"", null));
            // setSpecTile is called on every pass with the same list object; the result matches a
            // single call after the loop.
            for (int i = 0; i < ((List) ((Map)spec.get("spec1")).get("values")).size(); i++) {
                values1.add(new ValueBean( ((List<String>) ((Map)spec.get("spec1")).get("values")).get(i), false,true));
                specList.get(0).setSpecTile(values1);
            }
        }

        if (!"".equals(((Map)spec.get("spec2")).get("name")+"")) {
            specList.add(new SpecBean(((Map)spec.get("spec2")).get("name")+"", null));
            for (int i = 0; i < ((List) ((Map)spec.get("spec2")).get("values")).size(); i++) {
                values2.add(new ValueBean(((List<String>) ((Map)spec.get("spec2")).get("values")).get(i), false,true));
                specList.get(1).setSpecTile(values2);
            }
        }

        if (!"".equals(((Map)spec.get("spec3")).get("name")+"")) {
            specList.add(new SpecBean(((Map)spec.get("spec3")).get("name")+"", null));
            for (int i = 0; i < ((List) ((Map)spec.get("spec3")).get("values")).size(); i++) {
                values3.add(new ValueBean(((List<String>) ((Map)spec.get("spec3")).get("values")).get(i), false,true));
                specList.get(2).setSpecTile(values3);
            }
        }

        if (!"".equals(((Map)spec.get("spec4")).get("name")+"") ) {
            specList.add(new SpecBean(((Map)spec.get("spec4")).get("name")+"", null));
            for (int i = 0; i < ((List) ((Map)spec.get("spec4")).get("values")).size(); i++) {
                values4.add(new ValueBean(((List<String>) ((Map)spec.get("spec4")).get("values")).get(i), false,true));
                specList.get(3).setSpecTile(values4);
            }
        }

        if (!"".equals(((Map)spec.get("spec5")).get("name")+"") ) {
            specList.add(new SpecBean(((Map)spec.get("spec5")).get("name")+"", null));
            for (int i = 0; i < ((List) ((Map)spec.get("spec5")).get("values")).size(); i++) {
                values5.add(new ValueBean(((List<String>) ((Map)spec.get("spec5")).get("values")).get(i), false,true));
                specList.get(4).setSpecTile(values5);
            }
        }

        // A single vertical list holds one item per spec row.
        rvPopupSpec1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ((SimpleItemAnimator) rvPopupSpec1.getItemAnimator()).setSupportsChangeAnimations(false);
        // Turning off change animations stops the rows from cross-fading on every
        // notifyDataSetChanged call after a tap.
        specAdapter = new SpecAdapter(this);
        specAdapter.addData(specList);
        rvPopupSpec1.setAdapter(specAdapter);

        //判断是否都可以选择
        for (int i = 0; i < specList.size(); i++) {
            for ( int j = 0; j < specList.get(i).getSpecTile().size(); j++) {
                specList.get(i).getSpecTile().get(j).setCanSelect(true);
            }
        }

        // Will hold, for each value name, every combination string that contains it.
        final List<String> allIDList = new ArrayList<String>();

        // Those combination strings split back into single value names.
        final List<String> allIDList1 = new ArrayList<String>();

        // Every value name, repeated once for each combination.
        final List<String> allList = new ArrayList<String>();

        // Marks values that appear in no combination. Example: values Red, Blue, Green and
        // combinations "Red,S" and "Blue,S": Red, Blue and S occur in a combination string, Green
        // does not. After removeAll, only Green is left, so it is disabled.
        for (int n=0;n < goodsSpecList.size();n++){
            for (int i = 0; i < specList.size(); i++) {
                for ( int j = 0; j < specList.get(i).getSpecTile().size(); j++) {
                    allList.add(specList.get(i).getSpecTile().get(j).getName());

                    // Joins the non-empty spec values of combination n with commas. Example:
                    // spec1Value "Red", spec2Value "S" and the others empty give "Red,S".
                    String  idString = "";
                    if (!"".equals(goodsSpecList.get(n).get("spec1Value"))){
                        idString= goodsSpecList.get(n).get("spec1Value");
                    }
                    if (!"".equals(goodsSpecList.get(n).get("spec2Value"))){
                        idString= idString+","+goodsSpecList.get(n).get("spec2Value");
                    }
                    if (!"".equals(goodsSpecList.get(n).get("spec3Value"))){
                        idString= idString+","+goodsSpecList.get(n).get("spec3Value");
                    }
                    if (!"".equals(goodsSpecList.get(n).get("spec4Value"))){
                        idString= idString+","+goodsSpecList.get(n).get("spec4Value");
                    }
                    if (!"".equals(goodsSpecList.get(n).get("spec5Value"))){
                        idString= idString+","+goodsSpecList.get(n).get("spec5Value");
                    }

                    // Containment is tested on the joined string as a substring, not against
                    // single values.
                    if (idString.contains(specList.get(i).getSpecTile().get(j).getName())){
                        allIDList.add(idString);
                    }
                }
            }

        }

        // Splits each collected combination string into its values so removeAll can compare single
        // names.
        for (int i = 0; i < allIDList.size(); i++) {
            List<String> idList = Arrays.asList(allIDList.get(i).split(","));
            for (String idValue : idList) {
                allIDList1.add(idValue);
            }
        }
        // removeAll drops every occurrence of a name found in any combination, so the repeats
        // added for each combination all go together.
        allList.removeAll(allIDList1);

        // Any value whose name contains a leftover name is marked unselectable.
        for (int n = 0; n < allList.size(); n++) {
            for (int i = 0; i < specList.size(); i++) {
                for (int j = 0; j < specList.get(i).getSpecTile().size(); j++) {
                    if (allList.get(n).contains(specList.get(i).getSpecTile().get(j).getName())) {
                        specList.get(i).getSpecTile().get(j).setCanSelect(false);
                    }
                }
            }
        }

        // Handles a tap on value tagPosition in row position. Taps on an unselectable value only
        // redraw the rows.
        specAdapter.setTagItemOnClickListener(new SpecAdapter.TagItemOnClick() {
            @Override
            public void onItemClick(View view, int tagPosition, int position) {
                // Unselectable values ignore taps, so only combinations that exist can be built
                // up.
                if (specList.get(position).getSpecTile().get(tagPosition).isCanSelect()){
                    if ( specList.get(position).getSpecTile().get(tagPosition).isSelect()) {
                        // Tapping the selected value again clears that row's entry, so the row has
                        // no choice again.
                        map.remove(position);
                        //单选时
                        specList.get(position).getSpecTile().get(tagPosition).setSelect(false);
                    }else{
                        //单选必须加上
                        map.put(position,specList.get(position).getSpecTile().get(tagPosition).getName());

                        //单选必须加上
                        for (int i = 0; i < specList.get(position).getSpecTile().size(); i++) {
                            // Clears every value in the row before marking the tapped one, so each
                            // row holds at most one selection.
                            specList.get(position).getSpecTile().get(i).setSelect(false);
                        }
                        specList.get(position).getSpecTile().get(tagPosition).setSelect(true);
                    }


                    //当前选择规格
                    if ( map.size() == specAdapter.getItemCount()){
                        // All rows have a choice, so the selection is matched against the
                        // combinations. Example: two rows with map {0: Red, 1: S} give ids
                        // "Red,S," and ids1 "S,Red,". Combination "Red,S" is contained in ids, so
                        // its price and specId are taken.
                        Log.v("规格","开始匹配");
                        // map.get(i) for i from 0 to size-1 assumes the keys are exactly the row
                        // positions 0 to size-1, which holds when every row has a choice.
                        String ids = "";
                        String ids1 = "";
                        for (int i = 0; i < map.size(); i++) {
                            ids = ids+map.get(i)+",";
                        }
                        if ( map.size()>=1){
                            // Builds the same list in reverse order, so a combination stored with
                            // its values in the opposite order still matches.
                            for (int i = map.size()-1; i>=0 ; i--) {
                                ids1= ids1+map.get(i)+",";
                            }
                        }
                        //规格输入

                        String specValues="";
                        // Every combination is checked. If more than one matches, the last one
                        // checked sets the price and specId.
                        for (int i = 0; i < goodsSpecList.size(); i++) {
                            if (!"".equals(goodsSpecList.get(i).get("spec1Value"))){
                                specValues =  goodsSpecList.get(i).get("spec1Value");
                            }
                            if (!"".equals(goodsSpecList.get(i).get("spec2Value"))){
                                specValues = specValues+","+ goodsSpecList.get(i).get("spec2Value");
                            }
                            if (!"".equals(goodsSpecList.get(i).get("spec3Value"))){
                                specValues = specValues+","+ goodsSpecList.get(i).get("spec3Value");
                            }
                            if (!"".equals(goodsSpecList.get(i).get("spec4Value"))){
                                specValues = specValues+","+ goodsSpecList.get(i).get("spec4Value");
                            }
                            if (!"".equals(goodsSpecList.get(i).get("spec5Value"))){
                                specValues = specValues+","+ goodsSpecList.get(i).get("spec5Value");
                            }
                            // Matching is by substring containment of the combination string
                            // inside the joined selection.
                            if (ids.contains(specValues) || ids1.contains(specValues)){
                                Log.v("规格","匹配到了");
                                mChoiceSpecMoney = goodsSpecList.get(i).get("price");
                                tvPopupPrice.setText("¥ " + mChoiceSpecMoney);
                                // specId set here is what the confirm button and addCardListener
                                // require.
                                specId = goodsSpecList.get(i).get("specId");
                                tvPopupHasChoice.setText("已选择: "+specValues);
                                mChoiceSpec = specValues;

                            }
                        }

                    }else{

                        // A partial selection lists the chosen names, each preceded by a comma,
                        // and clears specId so confirming is refused until the selection is
                        // complete.
                        String chosenNames = "";
                        for (int a = 0; a < specList.size(); a++) {
                            for (int b = 0; b < specList.get(a).getSpecTile().size(); b++) {
                                if (specList.get(a).getSpecTile().get(b).isSelect()) {
                                    chosenNames = chosenNames+","+ specList.get(a).getSpecTile().get(b).getName();
                                }
                            }
                        }
                        tvPopupHasChoice.setText("已选择: "+ chosenNames);
                        specId = "";
                    }

                    // Every value is made selectable again before availability is worked out anew
                    // for the current selection.
                    for (int i = 0; i < specList.size(); i++) {
                        for ( int j = 0; j < specList.get(i).getSpecTile().size(); j++) {
                            specList.get(i).getSpecTile().get(j).setCanSelect(true);
                        }
                    }

                    List<String> idValue = new ArrayList<String>();
                    List<String> idList = new ArrayList<String>();
                    List<String> allIdList = new ArrayList<String>();

                    // isMath decides whether availability needs narrowing at all.
                    boolean isMath = true;
                    // Number of combinations possible across all rows, the product of each row's
                    // value count. Example: 2 colours and 3 sizes give 6.
                    int totalType = 1;
                    for (int i = 0; i < specList.size(); i++) {
                        totalType *= specList.get(i).getSpecTile().size();
                    }

                    // When the server lists exactly that many combinations, every value stays
                    // selectable and the narrowing below is skipped.
                    if (totalType == goodsSpecList.size()){
                        isMath = false;
                    }

                    // Collects every combination string that contains any currently selected
                    // value; a combination is added once for each selected value it contains.
                    for (int i = 0; i < goodsSpecList.size(); i++) {
                        for (Map.Entry<Integer, String> m : map.entrySet()) {

                            String specValues =  "";
                            if (!"".equals(goodsSpecList.get(i).get("spec1Value"))){
                                specValues =  goodsSpecList.get(i).get("spec1Value");
                            }
                            if (!"".equals(goodsSpecList.get(i).get("spec2Value"))){
                                specValues = specValues+","+ goodsSpecList.get(i).get("spec2Value");
                            }
                            if (!"".equals(goodsSpecList.get(i).get("spec3Value"))){
                                specValues = specValues+","+ goodsSpecList.get(i).get("spec3Value");
                            }
                            if (!"".equals(goodsSpecList.get(i).get("spec4Value"))){
                                specValues = specValues+","+ goodsSpecList.get(i).get("spec4Value");
                            }
                            if (!"".equals(goodsSpecList.get(i).get("spec5Value"))){
                                specValues = specValues+","+ goodsSpecList.get(i).get("spec5Value");
                            }

                            // This is a substring test on the joined string, the same as in the
                            // initial availability pass.
                            if (specValues.contains(m.getValue())) {
                                idValue.add(specValues);
                            }
                        }

                    }

                    // With nothing selected, nothing is narrowed and every value stays selectable.
                    if (map.size() == 0) {
                        isMath = false;
                    }

                    // Disables values that share no combination with the current selection.
                    // Example: combinations "Red,S", "Red,M" and "Blue,S", with Blue selected:
                    // idValue is ["Blue,S"], so the names not found are Red and M, and both are
                    // disabled before the single-row rule below.
                    if (isMath){
                        for (int i = 0; i < specList.size(); i++) {
                            for ( int j = 0; j < specList.get(i).getSpecTile().size(); j++) {
                                allIdList.add(specList.get(i).getSpecTile().get(j).getName());
                            }
                        }

                        for (int i = 0; i < idValue.size(); i++) {
                            List<String> strings = Arrays.asList(idValue.get(i).split(","));
                            for (String idValue1 : strings) {
                                idList.add(idValue1);
                            }
                        }

                        // What remains are names that occur in no combination reachable from the
                        // selection.
                        allIdList.removeAll(idList);

                        for (int n = 0; n < allIdList.size(); n++) {
                            for (int i = 0; i < specList.size(); i++) {
                                for (int j = 0; j < specList.get(i).getSpecTile().size(); j++) {
                                    if (allIdList.get(n).contains(specList.get(i).getSpecTile().get(j).getName())) {
                                        specList.get(i).getSpecTile().get(j).setCanSelect(false);
                                    }
                                }
                            }

                        }

                        // Counts the selected values and remembers the row of the last one found.
                        int index = 0;
                        int pos   = 0;

                        // pos ends as the highest row position that has a selection.
                        for (int i = 0; i < specList.size(); i++) {
                            for ( int j = 0; j < specList.get(i).getSpecTile().size(); j++) {
                                if (specList.get(i).getSpecTile().get(j).isSelect()){
                                    index ++;
                                    pos = i;
                                }
                            }
                        }

                        // When exactly one value is selected, its own row is re-enabled, so the
                        // user can switch to another value in that row. In the example, Red
                        // becomes selectable again while M stays disabled.
                        for (int b = 0; b < specList.get(pos).getSpecTile().size(); b++) {
                            if (index == 1){
                                specList.get(pos).getSpecTile().get(b).setCanSelect(true);
                            }
                        }

                        // Redraws the rows with the new selection and availability marks.
                        specAdapter.notifyDataSetChanged();
                    }
                }
                // Also runs when the tap was ignored, so the rows are always redrawn after a tap.
                specAdapter.notifyDataSetChanged();
            }
        });
    }

    private String ChoiceSpec;

    /**
     * Looks up the combination whose five values joined without separators equal the five
     * mChoiceSpec fields joined the same way. On a match it sets the price and specId; the last
     * match wins.
     */
    private void changeSpecMoney() {
        mChoiceSpec = mChoiceSpec1 + mChoiceSpec2 + mChoiceSpec3 + mChoiceSpec4 + mChoiceSpec5;
        for (int i = 0; i < goodsSpecList.size(); i++) {
            ChoiceSpec = goodsSpecList.get(i).get("spec1Value") + goodsSpecList.get(i).get("spec2Value")
                    + goodsSpecList.get(i).get("spec3Value") + goodsSpecList.get(i).get("spec4Value")
                    + goodsSpecList.get(i).get("spec5Value");
            if (mChoiceSpec.equals(ChoiceSpec)) {
                mChoiceSpecMoney = goodsSpecList.get(i).get("price");
                specId = goodsSpecList.get(i).get("specId");
            }
        }
    }

    /**
     * Returns the screen metrics of the display the activity's window is on. The context must be
     * an Activity, or the cast throws.
     */
    public DisplayMetrics getDisplayMetrics(Context context){
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric;
    }

    /**
     * Banner image addresses, filled from photoList in getGoodsDetail before initBanner runs.
     */
    private List<String> imageUrls = new ArrayList<String>();
    /**
     * Sets Glide as the image loader, attaches a click listener that does nothing, and starts the
     * banner with the collected URLs. Called after the detail response, so the image list is
     * already filled.
     */
    private void initBanner() {
        banner.setImageLoader(new GlideImageLoader());

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });

        banner.setImages(imageUrls);
        // 启动
        banner.start();
    }

    /**
     * Comment page to request, starting at 1 and raised by the scroll listener.
     */
    int page = 1;
    /**
     * Fetches one page of comments. Page 1 replaces the list and later pages append to it; hasNext
     * records whether the server reports another page.
     */
    public void loadData(){
        Map<String,String> parmsMap = new HashMap();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("productId", productId);
        parmsMap.put("page",""+page);

        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetProductComment", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()){

                    List<Map<String,Object>>  list = (List<Map<String,Object>> ) appBack.getResult();
                    // The server marks another page with the string "1"; any other value, or none,
                    // stops further loading.
                    hasNext = TextUtils.equals("1", appBack.getHasNext());
                    // Clearing only on page 1 lets later pages add to what is already shown.
                    if (page == 1) listItem.clear();
                    listItem.addAll(list);

                    myAdpter.notifyDataSetChanged();
                }
            }
        },parmsMap);
    }

    /**
     * Sets up the comment list with infinite scrolling and the parameter list. The adapters are
     * built on the shared listItem and listItemParameter lists, so later notifyDataSetChanged
     * calls show whatever those lists hold.
     */
    void initList(){
        myAdpter = new MyAdapter(this, listItem);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(myAdpter);

        // Checks on each scroll state change whether the end of the list is near.
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Example: with 20 comments, a last visible position of 16 is greater than 15, so
                // the next page is requested if hasNext is true.
                int last = layoutManager.findLastVisibleItemPosition();

                //当前最后一行为最后一行的时候,进行+1
                if (last>listItem.size() - 5 && hasNext){

                    // The page is raised before the request, so the request asks for the next
                    // page.
                    page++;
                    loadData();
                }
            }
        });

        // The parameter list starts empty; saveParameter fills it when the detail arrives.
        myAdpterParameter = new MyAdapterParameter(this,listItemParameter);
        LinearLayoutManager layoutManagerParameter = new LinearLayoutManager(this);
        rvListParameter.setLayoutManager(layoutManagerParameter);
        rvListParameter.setAdapter(myAdpterParameter);

    }

    /**
     * Set from each comment response; false until the first page arrives, so scrolling triggers no
     * load before that.
     */
    boolean hasNext = false;
    /**
     * Comment entries from the server, each a map with keys such as nickName, createTime, memo,
     * star, headPhoto and photoList.
     */
    List<Map<String,Object>> listItem = new ArrayList<>();
    RecyclerView.Adapter myAdpter;
    RecyclerView.Adapter myAdpterParameter;

    /**
     * Shows comments: avatar, name, time, text, star rating and up to three photos. Item and
     * adapter click handlers are empty.
     */
    class MyAdapter  extends RecyclerView.Adapter<MyViewHolder> implements View.OnClickListener{

        private List<Map<String,Object>> data;
        private LayoutInflater inflater;
        RecyclerView mRecyclerView;

        /**
         * The given list is used only for the item count; binding reads the activity's listItem,
         * which setUpView passes in as the same list.
         */
        public MyAdapter(Context context, List<Map<String,Object>> data){
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = inflater.inflate( R.layout.item_goods_comment,parent, false);
            MyViewHolder holder = new MyViewHolder(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return holder;

        }

        /**
         * Each bind fills every field, so views recycled from another comment show nothing stale.
         */
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
           TextView tv_name = holder.getView(R.id.tv_name);
           TextView tv_time = holder.getView(R.id.tv_time);
           TextView tv_content = holder.getView(R.id.tv_content);
            ScaleRatingBar srb_star = holder.getView(R.id.srb_star);
            ImageView iv_icon = holder.getView(R.id.iv_icon);
            ImageView iv_pic1 = holder.getView(R.id.iv_pic1);
            ImageView iv_pic2 = holder.getView(R.id.iv_pic2);
            ImageView iv_pic3 = holder.getView(R.id.iv_pic3);

            // Concatenating with "" turns a missing value into the text "null" instead of
            // throwing.
            loadImg(iv_icon,listItem.get(position).get("headPhoto")+"");
            tv_name.setText(listItem.get(position).get("nickName")+"");
            tv_time.setText(listItem.get(position).get("createTime")+"");
            tv_content.setText(listItem.get(position).get("memo")+"");

            // The star value is parsed as a float, so it must be numeric text.
            srb_star.setRating(Float.parseFloat(listItem.get(position).get("star").toString()));


            // commentPhotoList is a single field shared across all binds, cleared and refilled for
            // each comment.
            commentPhotoList.clear();
            commentPhotoList.addAll((List<Map<String,String>>)listItem.get(position).get("photoList"));

            iv_pic1.setVisibility(View.GONE);
            iv_pic2.setVisibility(View.GONE);
            iv_pic3.setVisibility(View.GONE);
            // All three photo views are hidden first; only counts 1, 2 and 3 have a case, and any
            // other count leaves all three hidden.
            switch (commentPhotoList.size()){
                case 1:
                    iv_pic1.setVisibility(View.VISIBLE);
                    loadImg(iv_pic1,commentPhotoList.get(0).get("photo"));
                    break;
                case 2:
                    iv_pic1.setVisibility(View.VISIBLE);
                    loadImg(iv_pic1,commentPhotoList.get(0).get("photo"));
                    iv_pic2.setVisibility(View.VISIBLE);
                    loadImg(iv_pic2,commentPhotoList.get(1).get("photo"));
                    break;
                case 3:
                    iv_pic1.setVisibility(View.VISIBLE);
                    loadImg(iv_pic1,commentPhotoList.get(0).get("photo"));
                    iv_pic2.setVisibility(View.VISIBLE);
                    loadImg(iv_pic2,commentPhotoList.get(1).get("photo"));
                    iv_pic3.setVisibility(View.VISIBLE);
                    loadImg(iv_pic3,commentPhotoList.get(2).get("photo"));
                    break;
            }
        }

        /**
         * Item count comes from the list passed to the constructor.
         */
        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            mRecyclerView = recyclerView;
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Masks a string with asterisks, keeping the first and one later character. Examples: "abcdef"
     * becomes "a***e", "abcd" becomes "a**d", "abc" becomes "a*c" and "ab" becomes "*b". Strings
     * of length 0 or 1 are returned unchanged.
     */
    public String addStarStr(String str){
        // For five or more characters, the character kept at the end is at index 4, so anything
        // after it is dropped.
        if (str.length()>=5){
            str =str.substring(0,1)+ "***"+str.substring(4,5);
        }else if (str.length()==4){
            str =str.substring(0,1)+ "**"+str.substring(3,4);
        }else if (str.length()==3){
            str =str.substring(0,1)+ "*"+str.substring(2,3);
        }else if (str.length()==2){
            str ="*"+str.substring(1,2);
        }
        return str;
    }

    /**
     * Replaced in setUpView by the "productId" intent extra, which can be null if the extra is
     * absent.
     */
    String productId = "1";
    /**
     * Empty until a full spec selection matches a combination; cleared again when the selection
     * becomes partial.
     */
    String specId = "";

    /**
     * Local view of the favourite state, set by isCheckFav and by each successful toggle in
     * collect.
     */
    public boolean fav = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Photo entries from the detail response; the spec popup uses the first one's url.
     */
    List<Map<String,Object>>  photoList = new ArrayList<>();
    /**
     * Scratch list reused by each comment bind.
     */
    List<Map<String,String>>  commentPhotoList = new ArrayList<>();
    List<Map<String,String>>  values1 = new ArrayList<>();
    List<Map<String,String>>  values2 = new ArrayList<>();
    List<Map<String,String>>  values3 = new ArrayList<>();
    List<Map<String,String>>  values4 = new ArrayList<>();
    List<Map<String,String>>  values5 = new ArrayList<>();

    /**
     * Reads the favourite state from the server and sets the icon, text colour and fav flag to
     * match.
     */
    public void isCheckFav(){

        Map<String,String> parmsMap = new HashMap();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("productId", productId);
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/CheckFav", new OKHttpUICallback.ResultCallback<AppBack1>() {
            @Override
            public void onSuccess(AppBack1 appBack) {
                if (appBack.isSuccess()) {
                    Map<String, String> map = appBack.getMap();
                    // "-1" is treated as favourited and "0" as not; any other value leaves the
                    // current state untouched.
                    if (map.get("favStatus").equals("-1")) {
                        fav = true;
                        ivCollect.setImageResource(R.mipmap.detail_collected);
                        tvCollect.setTextColor(getResources().getColor(R.color.green));
                    } else if (map.get("favStatus").equals("0")) {
                        fav = false;
                        ivCollect.setImageResource(R.mipmap.detail_not_collected);
                        tvCollect.setTextColor(getResources().getColor(R.color.bg2));
                    }
                }
            }
        },parmsMap);
    }

    /**
     * Returns an empty string for empty input. A value containing "http" anywhere is returned
     * unchanged; anything else is prefixed with the interface path of the server the other
     * requests use.
     */
    public String fillUrl(String url){
        String newUrl="";
        if (!isEmpty(url)){
            if (url.indexOf("http")!=-1){
                newUrl = url;
            }else {
                newUrl = "http://203.0.113.10:8086/api/UserInterface/"+url;
            }
        }
        return newUrl;
    }



    /**
     * Chosen value name for each spec row position, created anew in initSpecData.
     */
    private HashMap<Integer, String> map ;
    /**
     * Configures the WebView and loads the product detail page. Wide viewport and overview mode
     * together scale the page to fit the view's width.
     */
    public void loadDetailUrl(String url) {
        // 设置滚动条不可见
        web1.setVerticalScrollBarEnabled(false);
        web1.setHorizontalScrollBarEnabled(false);

        WebSettings webSettings = web1.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置此属性，可任意比例缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // The client is attached after loadUrl is called; it applies to links followed within the
        // page.
        web1.loadUrl(url);
        web1.setWebViewClient(new webViewClient());
    }

    /**
     * Keeps link navigation inside this WebView instead of handing it to an outside browser.
     */
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the URL here and returns true to tell the WebView that the navigation has been
            // handled.
            view.loadUrl(url);
            return true;
        }
    }

    private String detailUrl;

    /**
     * Shows the Detail panel and highlights its tab text and underline; the other two tabs are
     * dimmed and their underlines set to white.
     */
    public void detail(View v){
        ll_detail.setVisibility(View.VISIBLE);
        ll_parameter.setVisibility(View.GONE);
        ll_comment.setVisibility(View.GONE);

        tvDetail.setTextColor(getResources().getColor(R.color.bg));
        tvParameter.setTextColor(getResources().getColor(R.color.bg1));
        tvComment.setTextColor(getResources().getColor(R.color.bg1));

        vDetail.setBackgroundColor(getResources().getColor(R.color.bg));
        vParameter.setBackgroundColor(getResources().getColor(R.color.white));
        vComment.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Same switch as detail, with the Parameter panel and tab active.
     */
    public void parameter(View v){
        ll_detail.setVisibility(View.GONE);
        ll_parameter.setVisibility(View.VISIBLE);
        ll_comment.setVisibility(View.GONE);

        tvDetail.setTextColor(getResources().getColor(R.color.bg1));
        tvParameter.setTextColor(getResources().getColor(R.color.bg));
        tvComment.setTextColor(getResources().getColor(R.color.bg1));

        vDetail.setBackgroundColor(getResources().getColor(R.color.white));
        vParameter.setBackgroundColor(getResources().getColor(R.color.bg));
        vComment.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Same switch as detail, with the Comment panel and tab active.
     */
    public void comment(View v){
        ll_detail.setVisibility(View.GONE);
        ll_parameter.setVisibility(View.GONE);
        ll_comment.setVisibility(View.VISIBLE);

        tvDetail.setTextColor(getResources().getColor(R.color.bg1));
        tvParameter.setTextColor(getResources().getColor(R.color.bg1));
        tvComment.setTextColor(getResources().getColor(R.color.bg));

        vDetail.setBackgroundColor(getResources().getColor(R.color.white));
        vParameter.setBackgroundColor(getResources().getColor(R.color.white));
        vComment.setBackgroundColor(getResources().getColor(R.color.bg));

    }

    /**
     * Parameter rows from the detail response, each with ParameterName and ParameterValue keys.
     */
    List<Map<String,String>> listItemParameter = new ArrayList<>();


    /**
     * Shows one row for each product parameter, as a title and a value. Click handlers are empty.
     */
    class MyAdapterParameter extends RecyclerView.Adapter<MyViewHolder> implements View.OnClickListener{

        private List<Map<String,String>> data;
        private LayoutInflater inflater;
        RecyclerView mRecyclerView;

        public MyAdapterParameter(Context context, List<Map<String,String>> data){
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = inflater.inflate( R.layout.item_goods_parameter,parent, false);
            MyViewHolder holder = new MyViewHolder(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return holder;

        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            TextView tv_title = holder.getView(R.id.tv_title);
            TextView tv_value = holder.getView(R.id.tv_value);

            // Reads from the adapter's own data list, which is the same instance as
            // listItemParameter.
            tv_title.setText(data.get(position).get("ParameterName"));
            tv_value.setText(data.get(position).get("ParameterValue"));

        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            mRecyclerView = recyclerView;
        }

        @Override
        public void onClick(View v) {

        }
    }
}
