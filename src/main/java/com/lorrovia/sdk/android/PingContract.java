package com.lorrovia.sdk.android;

import com.lorrovia.core.models.Country;
import com.lorrovia.sdk.android.data.model.ping.DedicatedIPServerPing;

import java.util.HashMap;
import java.util.List;

/**
 * Answers of {@link PingManager}: each ping job ends in its result or in an error text.
 */
interface PingContract {

    /**
     * Every data centre of the job has been pinged.
     */
    interface finishPing {
        void finish();

        void onPingError(String errorMessage);
    }

    /**
     * The countries, sorted by their fastest data centre.
     */
    interface AllCountryPing {
        void onSuccess(List<Country> countryList);

        void onPingError(String errorMessage);
    }

    /**
     * The ids of a country's fastest data centres.
     */
    interface SingleCountryPing {
        void onSuccess(int[] dataCenterIds);

        void onPingError(String errorMessage);
    }

    /**
     * All data centres, by id, with their ping results.
     */
    interface AllDataCentersPing {
        void onSuccess(HashMap<Integer, InventoryDataCenter> dataCenters);

        void onPingError(String errorMessage);
    }

    /**
     * The dedicated server with its ping result.
     */
    interface DedicatedServerPing {
        void onSuccess(DedicatedIPServerPing dedicatedIPServerPing);

        void onPingError(String errorMessage);
    }
}
