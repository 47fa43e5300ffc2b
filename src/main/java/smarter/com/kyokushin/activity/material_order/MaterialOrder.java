/*
 * Lets a signed-in user build a material order from a server product list and submit it. On start,
 * the user's code, name and address are read from default shared preferences, and the spinner is
 * filled by a product API call; when offline, a Retry dialog appears instead. Each Add writes the
 * chosen product, code, quantity and price as a row in a local table through DbAdapter.
 * callProductList then reloads every row into productList, the RecyclerView and the total. Submit
 * packs productList into nested JSON and posts it, and the success dialog's button empties the
 * local table.
 */
package smarter.com.kyokushin.activity.material_order;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import smarter.com.kyokushin.R;
import smarter.com.kyokushin.adapter.ProductAdapter;
import smarter.com.kyokushin.component.model.ProductModel;
import smarter.com.kyokushin.component.model.SpinnerHelperProduct;
import smarter.com.kyokushin.component.view.DividerItemDecoration;
import smarter.com.kyokushin.localDb.DbAdapter;
import smarter.com.kyokushin.network.GetDataInterface;
import smarter.com.kyokushin.network.RetrofitInstance;
import smarter.com.kyokushin.utils.Constant;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MaterialOrder extends AppCompatActivity implements View.OnClickListener {
    private TextView tvBack, tvHeader, tvAdd, tvSubmit;
    private ImageView imgClear;
    private LinearLayout llBack, llSpin,llTotal;
    private EditText edtQty;
    private Spinner spinProduct;
    /**
     * strProduct and productId carry the spinner choice from the selection listener to the Add
     * click. Both are reset by clearInputField after each Add, and Add refuses while either is
     * null.
     */
    String strProduct, strPersoCode, strPersoName, strQty, strAddress;
    private RecyclerView recyclerView;
    Context context;
    public static SharedPreferences sharePrefs;
    String strGvnName, strFmlyName, strMdlName;
    /**
     * Both API callbacks share this field, so it holds the HTTP code of whichever response arrived
     * last.
     */
    private int mStatusCode;
    /**
     * strAmt is the selected product's price string as the API returned it. callSum later runs
     * Integer.parseInt on it, so it must hold a whole number.
     */
    String productId = null,strAmt="";
    /**
     * productList mirrors the rows of the local table and is replaced on every callProductList. It
     * is separate from productlist below, which feeds the spinner.
     */
    List<ProductModel> productList;
    DbAdapter dbAdapter;
    private int rowId;
    /**
     * total is the order amount, rebuilt from zero by callSum.
     */
    int total=0;
    ProductAdapter adapter;
    private TextView tvTotal;
    boolean progressenabled = true;
    /**
     * The spinner's source list. Its entry at index 0 is the placeholder with code "0", and
     * clearInputField depends on that when it selects position 0.
     */
    ArrayList<SpinnerHelperProduct> productlist = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.material_order);
        initViews();

        spinProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Constant.hideSoftKeyboard(context, spinProduct);
                SpinnerHelperProduct product = (SpinnerHelperProduct) adapterView.getSelectedItem();
                productId = product.getCode();
                // The price is taken even for the placeholder ("0"), but the null strProduct stops
                // Add from saving it.
                strAmt=product.getPrice();
                // Code "0" marks the "-Products-" placeholder, so picking it clears strProduct.
                if (!productId.equals("0")) {
                    strProduct = product.getName();
                } else {
                    strProduct = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void initViews() {
        // context must be set before the helpers below run, because setProductDropDown and the
        // spinner listener pass it to Constant.
        context = this;
        tvBack = (TextView) findViewById(R.id.id_view_one);
        tvHeader = (TextView) findViewById(R.id.id_header);
        llBack = (LinearLayout) findViewById(R.id.id_back_ll);
        tvAdd = (TextView) findViewById(R.id.id_add);
        llSpin = (LinearLayout) findViewById(R.id.id_spin_ll);
        edtQty = (EditText) findViewById(R.id.id_qty);
        llTotal=(LinearLayout) findViewById(R.id.id_total_ll);
        tvTotal=(TextView) findViewById(R.id.id_total);
        spinProduct = (Spinner) findViewById(R.id.id_spinner);
        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        tvSubmit = (TextView) findViewById(R.id.id_submit);
        imgClear=(ImageView) findViewById(R.id.id_click_two);
        imgClear.setImageResource(R.drawable.delete);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));
        tvBack.setText("Home");
        tvHeader.setText("Material Order");

        // Any key missing from preferences comes back as null, and that null is later sent as-is
        // in the order request.
        sharePrefs = PreferenceManager.getDefaultSharedPreferences(this);
        strGvnName = sharePrefs.getString("given_name", null);
        strMdlName = sharePrefs.getString("middle_name", null);
        strFmlyName = sharePrefs.getString("family_name", null);
        strPersoCode = sharePrefs.getString("PersonCode", null);
        strAddress = sharePrefs.getString("AddressLine", null);

        // For example, given "A", middle "B" and family "C" give "A B C"; with no middle name the
        // result is "A C".
        if (strMdlName != null) {
            strPersoName = strGvnName + " " + strMdlName + " " + strFmlyName;
        } else {
            strPersoName = strGvnName + " " + strFmlyName;
        }
        productList = new ArrayList<>();
        dbAdapter = new DbAdapter(this);
        // This instance is closed and replaced by the first callProductList call at the end of
        // this method.
        dbAdapter = dbAdapter.open();
        llBack.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        // The network load of the spinner starts first. callProductList then shows any rows
        // already stored in the local table, including rows left from an earlier visit to this
        // screen.
        setProductDropDown();
        callProductList();
    }

    /**
     * When the device is offline, the dialog's Retry button calls this method again, so each press
     * re-checks the network and either loads products or shows a new dialog.
     */
    private void setProductDropDown() {
        if (Constant.isDeviceOnline(context)) {
            callProductApi();
        } else {
            alertboxNetwork(this, getString(R.string.str_networkmessage), getString(R.string.str_networktitlemessage));

        }

    }


    private void callProductApi() {
        if (progressenabled == true) {
            Constant.showDialog(this, "Loading Products...");
        }
        GetDataInterface apiInterface = RetrofitInstance.getRetrofitInstance("FOUR").create(GetDataInterface.class);
        Call<ResponseBody> call = apiInterface.getProduct();
        // enqueue runs the request in the background, and Retrofit delivers these callbacks on the
        // Android main thread, so they can touch views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                //STATUS CODE CHECKING
                mStatusCode = response.code();
                // Only a 200 fills the spinner. A 204 or 500 just closes the loading dialog.
                if (mStatusCode == 200) {
                    try {
                        // The body is expected to be {"results":[{"Code","Name","Price"},...]}. A
                        // missing key throws a JSONException, which is caught below.
                        JSONObject json = new JSONObject(response.body().string());
                        JSONArray jsonArray = json.getJSONArray("results");
                        // The placeholder is added before the API items. For example, two products
                        // in "results" give three spinner entries, with the placeholder at index
                        // 0.
                        SpinnerHelperProduct product = new SpinnerHelperProduct("0", "-Products-", "0");
                        productlist.add(product);
                        for(int i=0; jsonArray.length()>i; i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String strCode = jsonObject.getString("Code");
                            String strName = jsonObject.getString("Name");
                            String strPrice = jsonObject.getString("Price");
                            SpinnerHelperProduct product1 = new SpinnerHelperProduct(strCode, strName, strPrice);
                            productlist.add(product1);

                            // The adapter is rebuilt and set on every pass over the growing list,
                            // so after the last item the spinner holds the placeholder plus every
                            // product.
                            ArrayAdapter<SpinnerHelperProduct> idAdapter = new ArrayAdapter<SpinnerHelperProduct>(MaterialOrder.this, android.R.layout.simple_spinner_item, productlist);
                            idAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinProduct.setAdapter(idAdapter);
                            Constant.dismissDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Reached after a parse error as well, so the loading dialog is closed either
                    // way.
                    Constant.dismissDialog();

                } else if (mStatusCode == 204) {
                    Constant.dismissDialog();

                } else if (mStatusCode == 500) {
                    Constant.dismissDialog();

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Constant.dismissDialog();
                // handle error
                if (t instanceof SocketTimeoutException) {

                    Toast.makeText(MaterialOrder.this, "TimeOut", Toast.LENGTH_SHORT).show();

                }


            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_back_ll:
                finish();
                break;
            case R.id.id_add:
                // edtQty.length() is the text length, so only an empty field is rejected; a typed
                // "0" passes.
                if (strProduct == null || productId==null || edtQty.length()==0) {
                    Toast.makeText(this, " Select Product and Quantity! ", Toast.LENGTH_SHORT).show();
                } else{
                    // The quantity is stored as the typed string, and callSum parses it as an int
                    // later.
                    strQty = edtQty.getText().toString();
                    saveParcelToLocal(strProduct, productId, strQty,strAmt);
                }
                break;
            case R.id.id_submit:
                // Submitting with an empty local table does nothing.
                if (productList.size() > 0) {
                    getProductList();
                }
                break;

            case R.id.id_click_two:
                clearSession();
                break;

        }
    }

    /**
     * Deletes every local row, then reloads, which hides the list because it is now empty. total
     * is reset here because callProductList skips callSum when there are no rows.
     */
    private void clearSession() {
        dbAdapter.open();
        dbAdapter.clearParcelTable();
        dbAdapter.close();
        callProductList();
        total=0;
    }
    /**
     * Sums price × quantity over all rows. For example, rows (price "15", qty "2") and (price
     * "10", qty "3") give 30 + 30 = 60, shown as "60 USD". The label is rewritten on each pass and
     * ends on the full sum.
     */
    private void callSum() {
        total=0;
        for(int i=0; productList.size()>i; i++) {
            int productSum = Integer.parseInt(productList.get(i).getAmt())*Integer.parseInt(productList.get(i).getQty());
            total=total+productSum;
            tvTotal.setText(total+" USD");
        }
    }

    /**
     * Builds {"JsonValues":{"id":"MyID","values":{"value1":{...},"value2":{...}}}}. Keys are
     * numbered from 1 in list order, and each holds ProductName, ProductCode, Quantity and Price.
     */
    private void getProductList() {

        JSONObject jsonValues = new JSONObject();
        JSONObject jsonInner = new JSONObject();

        for (int i = 0; productList.size() > i; i++) {

            String strProduct = productList.get(i).getProduct();


            String strProductId = productList.get(i).getProductid();

            String strQty = productList.get(i).getQty();
            String strAmt=productList.get(i).getAmt();

            try {
                JSONObject obj = new JSONObject();
                obj.put("ProductName", strProduct);
                obj.put("ProductCode", strProductId);
                obj.put("Quantity", strQty);
                obj.put("Price", strAmt);


                try {
                    jsonInner.put("value" + (i + 1), obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The per-row objects are wrapped twice, first under "values" with an "id" and then under
        // "JsonValues", before being handed to callCreateApi.
        JSONObject valJson = new JSONObject();
        try {
            valJson.put("id", "MyID");
            valJson.put("values", jsonInner);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonValues.put("JsonValues", valJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callCreateApi(jsonValues);
    }

    private void callCreateApi(JSONObject strProductList) {
        Constant.showDialog(this, "Material Order in progress...");
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("PersonCode", strPersoCode);
        parameters.put("PersonName", strPersoName);
        parameters.put("PersonFullAddress", strAddress);
        // Concatenating with "" turns the nested JSON into its string form, so the request carries
        // it as a string value, not as a nested object.
        parameters.put("jsonString", "" + strProductList);

        JSONObject jsonObject = new JSONObject(parameters);
        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        // The flat map becomes a single JSON object, which is sent as the UTF-8 JSON request body.
        RequestBody body = RequestBody.create(MEDIA_TYPE, jsonObject.toString());
        Log.e("Request_Value", "" + jsonObject.toString());
        GetDataInterface apiInterface = RetrofitInstance.getRetrofitInstance("FOUR").create(GetDataInterface.class);
        Call<ResponseBody> call = apiInterface.createMeterialOrder(body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                //STATUS CODE CHECKING
                mStatusCode = response.code();
                // Only a 200 counts as success. Reading the body consumes it, and it is only
                // logged.
                if (mStatusCode == 200) {
                    try {
                        Log.v("pooopoop",""+response.body().string());
                      // The dialog call sits after the body read in the same try block, so an
                      // IOException while reading skips the dialog and leaves the local rows in
                      // place.
                      confirmAlert("Your Order was submitted successfully!");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Constant.dismissDialog();

                } else if (mStatusCode == 204) {
                    Constant.dismissDialog();

                } else if (mStatusCode == 500) {
                    Constant.dismissDialog();

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Constant.dismissDialog();
                // handle error
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(MaterialOrder.this, "TimeOut", Toast.LENGTH_SHORT).show();
                }


            }
        });

    }


    /**
     * Appends one row, then reloads the list and total and resets the inputs for the next product.
     */
    private void saveParcelToLocal(String strPrd, String strPrdId, String strQty,String strAmt) {

        // The adapter is reopened here because callProductList left it closed.
        dbAdapter = dbAdapter.open();
        rowId = dbAdapter.getLastParcelId();
        // rowId comes from getLastParcelId just above and is passed to insertParcel along with the
        // row's values.
        dbAdapter.insertParcel(rowId, strPrd, strPrdId, strQty,strAmt,"1");
        dbAdapter.close();
        callProductList();
        clearInputField();
    }

    /**
     * Selecting index 0 puts the spinner back on the placeholder. If the selection changes, the
     * listener runs again and keeps strProduct null.
     */
    private void clearInputField() {
        edtQty.setText("");
        strProduct = null;
        productId = null;
        spinProduct.setSelection(0);
    }

    private void callProductList() {
        // A new adapter is created on every reload, and the field then points to it, once the
        // one it held is closed. Later open and close calls in clearSession and
        // saveParcelToLocal use this instance.
        dbAdapter.close();
        dbAdapter = new DbAdapter(this);
        dbAdapter = dbAdapter.open();
        productList = dbAdapter.getProduct();
        dbAdapter.close();
        // When there are no rows, the list, total row and clear icon are hidden. INVISIBLE keeps
        // the icon's space in the header, while GONE removes the other two from the layout.
        if (productList.size() > 0) {
            // A fresh ProductAdapter is built over the newly loaded list on each reload.
            adapter = new ProductAdapter(MaterialOrder.this, productList,recyclerView);
            recyclerView.setAdapter(adapter);
            callSum();
            recyclerView.setVisibility(View.VISIBLE);
            llTotal.setVisibility(View.VISIBLE);
            imgClear.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            llTotal.setVisibility(View.GONE);
            imgClear.setVisibility(View.INVISIBLE);
        }

    }

    private void alertboxNetwork(Context context, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // The dialog cannot be cancelled, so Retry is the only way out, and it calls
        // setProductDropDown again.
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                setProductDropDown();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Reuses the custom alert layout with only the title, icon and confirm button showing. Because
     * it cannot be cancelled, the confirm button is the only way to close it, and that also clears
     * the local order table.
     */
    private void confirmAlert(String strMessage) {
        final Dialog dialogLocalNov = new Dialog(context);
        dialogLocalNov.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLocalNov.setCancelable(false);
        dialogLocalNov.setContentView(R.layout.custom_alert_dialog);
        // A transparent window background lets only the custom layout's own content show.
        dialogLocalNov.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvTitle = (TextView) dialogLocalNov.findViewById(R.id.id_title);
        tvTitle.setVisibility(View.VISIBLE);
        ImageView imgLogo = (ImageView) dialogLocalNov.findViewById(R.id.id_img);
        TextView tvOk = (TextView) dialogLocalNov.findViewById(R.id.id_ok);
        TextView tvCancel = (TextView) dialogLocalNov.findViewById(R.id.id_cancel);
        TextView tvMsg = (TextView) dialogLocalNov.findViewById(R.id.id_message);
        TextView tvConfirm = (TextView) dialogLocalNov.findViewById(R.id.id_confirm);
        imgLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.checked));
        tvTitle.setTextColor(getResources().getColor(R.color.colorGray));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvTitle.setText(strMessage);
        tvConfirm.setVisibility(View.VISIBLE);
        tvOk.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        tvMsg.setVisibility(View.GONE);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogLocalNov.dismiss();
                clearSession();

            }
        });
        dialogLocalNov.show();
    }
}
