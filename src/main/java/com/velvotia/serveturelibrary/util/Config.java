/*
 * Keeps one shared Config holding the app's initial data, the responses for the chosen marketplace
 * and the chosen marketplace itself, all set from outside and read back as stored. The default
 * marketplace is the first of the default data's list, and getSelectedMarketplace falls back to it
 * while none has been chosen, so the default data must be set before either is read. Other getters
 * read settings through DataManager, LanguageManager and ConfigInfo.appSettings without storing
 * them.
 */
package com.velvotia.serveturelibrary.util;

import android.content.Context;

import com.velvotia.serveturelibrary.R;
import com.velvotia.serveturelibrary.model.Marketplace;
import com.velvotia.serveturelibrary.model.response.ConfigInfo;
import com.velvotia.serveturelibrary.model.response.InitialAttributes;
import com.velvotia.serveturelibrary.model.response.InitialData;

import java.util.ArrayList;
import java.util.List;

public class Config {

    /**
     * Created eagerly, so getInstance and this field always refer to the same object.
     */
    public static Config instance = new Config();

    private InitialData defaultInitialDataResponse;
    /**
     * These two responses are only stored and returned here; nothing in this class derives them.
     */
    private InitialData selectedMarketplaceInitialDataResponse;
    private InitialAttributes selectedMarketplaceInitialAttributesResponse;
    /**
     * Null means no explicit choice, which makes getSelectedMarketplace return the default
     * marketplace.
     */
    private Marketplace selectedMarketplace;

    public static Config getInstance() {
        return instance;
    }

    /**
     * The app_id setting, else the app_id resource.
     */
    public String getAppId() {
        // An empty stored value selects the resource, so storing an empty app_id removes the
        // override; AppConfig.getAppName resolves whichever wins.
        String appId = DataManager.stringValueWithKey("app_id");
        return appId.isEmpty() ? DataManager.getContext().getString(R.string.app_id) : appId;
    }

    public InitialData getDefaultInitialDataResponse() {
        return defaultInitialDataResponse;
    }

    public void setDefaultInitialDataResponse(InitialData defaultInitialDataResponse) {
        this.defaultInitialDataResponse = defaultInitialDataResponse;
    }

    public InitialData getSelectedMarketplaceInitialDataResponse() {
        return selectedMarketplaceInitialDataResponse;
    }

    public void setSelectedMarketplaceInitialDataResponse(InitialData selectedMarketplaceInitialDataResponse) {
        this.selectedMarketplaceInitialDataResponse = selectedMarketplaceInitialDataResponse;
    }

    public InitialAttributes getSelectedMarketplaceInitialAttributesResponse() {
        return selectedMarketplaceInitialAttributesResponse;
    }

    public void setSelectedMarketplaceInitialAttributesResponse(InitialAttributes selectedMarketplaceInitialAttributesResponse) {
        this.selectedMarketplaceInitialAttributesResponse = selectedMarketplaceInitialAttributesResponse;
    }

    /**
     * Needs the default data set with at least one marketplace; the first in list order is the
     * default.
     */
    public Marketplace getDefaultMarketplace() {
        return defaultInitialDataResponse.getMarketplaces().get(0);
    }

    public Marketplace getSelectedMarketplace() {
        return selectedMarketplace != null ? selectedMarketplace : getDefaultMarketplace();
    }

    public void setSelectedMarketplace(Marketplace selectedMarketplace) {
        this.selectedMarketplace = selectedMarketplace;
    }

    /**
     * True only for two or more marketplaces, and false rather than failing before the default
     * data is set.
     */
    public boolean isMultiMarketplace() {
        return defaultInitialDataResponse != null && defaultInitialDataResponse.getMarketplaces().size() > 1;
    }

    public boolean isMarketPlaceScreener() {
        // Any general entry named marketplace_screeners switches this on, whatever its content.
        return defaultInitialDataResponse != null && defaultInitialDataResponse.getGeneralName("marketplace_screeners") != null;
    }

    public String keyProfession() {
        // Returns the key_profession string resource, or the key text itself when no resource has
        // that name, as LanguageManager.getString does.
        return LanguageManager.getInstance().getString("key_profession");
    }

    /**
     * The RGS brand from the app settings: its id (null when not set) and the brand codes of its jobs.
     */
    public String getBrandId(Context context) {
        Object brandId = ConfigInfo.appSettings().get("rgs_brand_id");
        // Any non-null value is turned into text with toString.
        return brandId == null ? null : brandId.toString();
    }

    @SuppressWarnings("unchecked")
    public ArrayList<String> getBrandCode(Context context) {
        Object brandCodes = ConfigInfo.appSettings().get("rgs_brand_codes");
        // A missing key or any value that is not a List gives an empty list; a list is copied into
        // a new ArrayList, so changing the result leaves the settings map alone.
        return brandCodes instanceof List ? new ArrayList<>((List<String>) brandCodes) : new ArrayList<>();
    }
}
