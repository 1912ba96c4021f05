package com.zenvitec.adhours.home.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.ShowGiftActivity;
import com.zenvitec.adhours.home.store.Brand;
import com.zenvitec.adhours.home.store.Store;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.util.ImageUtil;
import com.zenvitec.adhours.util.VersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Store tab when the app config sets store_brand_list: the brands of /store/category/; a brand
 * opens its gifts in ShowGiftActivity.
 */
public class TabBrandList extends BaseTab {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((GridView) view.findViewById(R.id.brand_list)).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        Brand brand = (Brand) parent.getItemAtPosition(position);
                        Bundle extras = new Bundle();
                        extras.putString("brand_name", brand.getBrandName());
                        extras.putString(Store.CATEGORY_REF, brand.getCategoryRef());
                        extras.putString(Store.CATEGORY_ID, brand.getCategoryId());
                        getBaseActivity().startBilliActivityWithExtraWithAnimation(ShowGiftActivity.class, extras);
                    }
                });
        loadBrands();
    }

    private void loadBrands() {
        Map<String, String> params = new HashMap<>();
        params.put("os", "android");
        params.put("version", String.valueOf(VersionUtil.getVersionCode(getBaseActivity())));
        getApp().getClient().requestGet("/store/category/", params,
                new BilliClient.ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (getView() == null) {
                            return;
                        }
                        List<Brand> brands = new ArrayList<>();
                        JSONArray data = response.optJSONArray("data");
                        for (int i = 0; data != null && i < data.length(); i++) {
                            JSONObject brand = data.optJSONObject(i);
                            brands.add(new Brand(brand.optString("category_id"),
                                    brand.optString("category_ref"), brand.optString("brand_name"),
                                    brand.optString("brand_image_url")));
                        }
                        ((GridView) getView().findViewById(R.id.brand_list)).setAdapter(new BrandAdapter(brands));
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (isAdded()) {
                            Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onEnd() {
                    }
                });
    }

    class BrandAdapter extends ArrayAdapter<Brand> {

        BrandAdapter(List<Brand> brands) {
            super(getActivity(), R.layout.brand_in_list, brands);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.brand_in_list, parent, false);
            }
            Brand brand = getItem(position);
            ImageUtil.picassoWrapper(getActivity(), brand.getBrandImageUrl(),
                    (ImageView) convertView.findViewById(R.id.brand_image));
            ((TextView) convertView.findViewById(R.id.brand_name)).setText(brand.getBrandName());
            return convertView;
        }
    }

    @Override
    protected void onSelected(int selectionCount) {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tab_brand_list;
    }

    @Override
    protected String getTabName() {
        return "store";
    }
}
