/*
 * Pings data centers in parallel and ranks them by response time. proceedPing submits one
 * PingCallable per map entry to the shared lightweight executor. A separate thread then waits on
 * the futures in order, writes each result back into the caller's map by id and calls finish, so
 * success callbacks run on that waiting thread. Each entry point builds or reuses such a map and
 * turns finish into a result: countries re-ranked by their fastest data center, up to three
 * fastest ids, the whole pinged map, or a dedicated server's latency.
 */
package com.lorrovia.sdk.android;

import br.com.zbra.androidlinq.Linq;

import com.lorrovia.core.models.Country;
import com.lorrovia.core.models.DataCenter;
import com.lorrovia.core.threadPoolExecutor.DefaultExecutorSupplier;
import com.lorrovia.sdk.android.data.model.ping.DedicatedIPServerPing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Class to run ping requests on data centers.
 */
class PingManager {
    private static final String TAG = "PingManager";

    /**
     * onPingError is reached only if creating or starting the waiting thread throws. A failed
     * individual ping still completes normally, with its data center marked unreachable.
     */
    private void proceedPing(final HashMap<Integer, InventoryDataCenter> dataCenters,
                             final PingContract.finishPing finishCallback) {

        AbstractExecutorService executorService = DefaultExecutorSupplier.getInstance()
                .forLightWeightBackgroundTasks();
        final List<Future<InventoryDataCenter>> futures = new ArrayList<>();

        // Every callable is submitted before any is waited on, so the pings run concurrently up to
        // the executor's capacity.
        for (final Map.Entry<Integer, InventoryDataCenter> entry : dataCenters.entrySet()) {
            PingCallable pingCallable = new PingCallable(entry.getValue());
            futures.add(executorService.submit(pingCallable));
        }

        try {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    for (Future<InventoryDataCenter> future : futures) {
                        try {
                            // get blocks until that ping finishes. The write-back replaces the
                            // entry with the same object the callable was given. Exceptions are
                            // printed and the loop continues, so every future is waited on.
                            dataCenters.put(future.get().getId(), future.get());
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Called once, after the loop, on the waiting thread rather than the caller's
                    // thread.
                    finishCallback.finish(); //callback when datacenter ping is completed
                }
            };
            thread.start();
        } catch (Exception e) {
            finishCallback.onPingError(e.getMessage());
        }
    }

    /**
     * Sorts the given list in place by ascending response time and returns the same list.
     * Collections.sort is stable, so equal times keep their input order. Entries with response
     * time 0 sort ahead of every positive value, which is why callers filter for values above 0.
     */
    private List<DataCenter> sortDataCenters(List<DataCenter> dataCentersToSort) {
        //Algorithm to sort the datacenters with ascending order of their pings values.
        Collections.sort(dataCentersToSort, (t1, t2) -> {
            if (t1.getResponseTime() < t2.getResponseTime()) {
                return -1;
            }
            if (t1.getResponseTime() > t2.getResponseTime()) {
                return 1;
            }
            return 0;
        });

        return dataCentersToSort;
    }

    /**
     * Same ascending in-place sort, applied to inventory data centers.
     */
    private List<InventoryDataCenter> sortInventoryDataCenters(List<InventoryDataCenter> dataCentersToSort) {
        //Algorithm to sort the datacenters with ascending order of their pings values.
        Collections.sort(dataCentersToSort, (t1, t2) -> {
            if (t1.getResponseTime() < t2.getResponseTime()) {
                return -1;
            }
            if (t1.getResponseTime() > t2.getResponseTime()) {
                return 1;
            }
            return 0;
        });

        return dataCentersToSort;
    }

    /**
     * Pings all data centers and passes the sorted countries to the callback
     */
    void doPingOnAllDataCenters(AtomManager atomManager, final HashMap<Integer, InventoryDataCenter> dataCenters,
                                             List<InventoryCountry> countryList, final PingContract.AllCountryPing callback) {
        // For each country, keeps only the mapped data centers whose pinged entry, looked up by
        // id, has a positive response time. That list is sorted, replaces the country's mapping,
        // and its first element sets the country's latency. A country with no reachable data
        // center keeps its original mapping and latency.
        proceedPing(dataCenters, new PingContract.finishPing() {
            @Override
            public void finish() {
                for (InventoryCountry c : countryList) {

                    List<InventoryDataCenter> receivedDCsWithPing = new ArrayList<>();
                    if (c.getDataCentersMapping() != null) {
                        for (InventoryDataCenter d : c.getDataCentersMapping()) {
                            if (dataCenters.get(d.getId()) != null && dataCenters.get(d.getId()).getResponseTime() > 0) {
                                receivedDCsWithPing.add(dataCenters.get(d.getId()));
                            }
                        }

                        if (!receivedDCsWithPing.isEmpty()) {
                            List<InventoryDataCenter> sortedDCs = sortInventoryDataCenters(receivedDCsWithPing);
                            c.setDataCentersMapping(sortedDCs);
                            c.setLatency(sortedDCs.get(0).getResponseTime());
                        }
                    }
                }
                // Countries are ordered by the offline inventory provider only after all latencies
                // have been filled in.
                List<Country> sortedCountries = atomManager.offlineInventoryProvider.getSortedCountriesList(countryList);
                callback.onSuccess(sortedCountries);
            }

            @Override
            public void onPingError(String errorMessage) {
                // The original error message is dropped and an empty string is passed instead.
                callback.onPingError("");
            }
        });
    }

    void doPingOnSingleCountry(List<InventoryDataCenter> dataCenters, final PingContract.SingleCountryPing callback){
        // The map is keyed by id, so duplicate ids in the input collapse to the last one.
        final HashMap<Integer, InventoryDataCenter> dataCenterModelHashMap = new HashMap<>();
        for (InventoryDataCenter dataCenter : dataCenters) {
            dataCenterModelHashMap.put(dataCenter.getId(), dataCenter);
        }

        proceedPing(dataCenterModelHashMap, new PingContract.finishPing() {
            @Override
            public void finish() {
                try {
                    List<InventoryDataCenter> dcSet = new ArrayList<>();

                    for(Map.Entry<Integer, InventoryDataCenter> entry: dataCenterModelHashMap.entrySet()) {
                        dcSet.add(entry.getValue());
                    }
                    // Yields up to three of the fastest reachable ids. An empty input list leaves
                    // an empty map, so onSuccess receives null.
                    callback.onSuccess(getSortedDataCentersFromInventory(dcSet));
                } catch ( Exception e) {
                    callback.onPingError(e.getMessage());
                }
            }

            @Override
            public void onPingError(String errorMessage) {
                callback.onPingError(errorMessage);
            }
        });
    }

    /**
     * Returns up to three ids of reachable data centers in ascending response time, or null for
     * null or empty input. Example: times 0, 40, 15, 90, 22 for ids 1 to 5 sort to ids 1, 3, 5, 2,
     * 4. Filtering for values above 0 leaves 3, 5, 2, 4, and the result is {3, 5, 2}. The caller's
     * list is also left reordered.
     */
    int[] getSortedDataCenters(List<DataCenter> dataCentersToSort){
        if(dataCentersToSort == null || dataCentersToSort.isEmpty()){
            return null;
        }

        List<DataCenter>sortedDCs = sortDataCenters(dataCentersToSort);
        int size = 3;
        List<DataCenter>reachableDataCenters = Linq.stream(sortedDCs).
                where(i->i.getResponseTime() > 0).toList();
        List<DataCenter>unReachableDataCenters = Linq.stream(sortedDCs).
                where(i->i.getResponseTime() == 0).toList();

        if(reachableDataCenters!=null) {
            size = reachableDataCenters.size() > 3 ? 3 : reachableDataCenters.size();
            int[] reachableDcArray = new int[size];
            for (int i = 0; i < size; i++) {
                // A slot whose entry fails these checks keeps the int default 0.
                if (reachableDataCenters.get(i) != null) {
                    DataCenter dataCenterModel = reachableDataCenters.get(i);
                    if (dataCenterModel != null && dataCenterModel.getId() != null && dataCenterModel.getResponseTime() > 0) {
                        reachableDcArray[i] = dataCenterModel.getId();
                    }
                }
            }
            return reachableDcArray;
        }

        if(unReachableDataCenters!=null) {
            size = unReachableDataCenters.size() > 3 ? 3 : unReachableDataCenters.size();
            int[] unReachableDcArray = new int[size];
            for (int i = 0; i < size; i++) {
                if (unReachableDataCenters.get(i) != null) {
                    DataCenter dataCenterModel = unReachableDataCenters.get(i);
                    if (dataCenterModel != null && dataCenterModel.getId() != null && dataCenterModel.getResponseTime() > 0) {
                        unReachableDcArray[i] = dataCenterModel.getId();
                    }
                }
            }
            return unReachableDcArray;
        }

        size = sortedDCs.size() > 3 ? 3 : sortedDCs.size();
        int[] sortedDCsArray = new int[size];
        for (int i = 0; i < size; i++) {
            if(sortedDCs.get(i) != null){
                DataCenter dataCenterModel = sortedDCs.get(i);
                if (dataCenterModel != null && dataCenterModel.getId() != null && dataCenterModel.getResponseTime() > 0) {
                    sortedDCsArray[i] = dataCenterModel.getId();
                }
            }
        }

        return sortedDCsArray;
    }

    /**
     * Same selection as getSortedDataCenters, applied to inventory data centers. It also sorts the
     * caller's list in place.
     */
    int[] getSortedDataCentersFromInventory(List<InventoryDataCenter> dataCentersToSort){
        if(dataCentersToSort == null || dataCentersToSort.isEmpty()){
            return null;
        }

        List<InventoryDataCenter>sortedDCs = sortInventoryDataCenters(dataCentersToSort);
        int size = 3;
        List<InventoryDataCenter>reachableDataCenters = Linq.stream(sortedDCs).
                where(i->i.getResponseTime() > 0).toList();
        List<InventoryDataCenter>unReachableDataCenters = Linq.stream(sortedDCs).
                where(i->i.getResponseTime() == 0).toList();

        if(reachableDataCenters!=null) {
            size = reachableDataCenters.size() > 3 ? 3 : reachableDataCenters.size();
            int[] reachableDcArray = new int[size];
            for (int i = 0; i < size; i++) {
                if (reachableDataCenters.get(i) != null) {
                    InventoryDataCenter dataCenterModel = reachableDataCenters.get(i);
                    if (dataCenterModel != null && dataCenterModel.getId() != null && dataCenterModel.getResponseTime() > 0) {
                        reachableDcArray[i] = dataCenterModel.getId();
                    }
                }
            }
            return reachableDcArray;
        }

        if(unReachableDataCenters!=null) {
            size = unReachableDataCenters.size() > 3 ? 3 : unReachableDataCenters.size();
            int[] unReachableDcArray = new int[size];
            for (int i = 0; i < size; i++) {
                if (unReachableDataCenters.get(i) != null) {
                    InventoryDataCenter dataCenterModel = unReachableDataCenters.get(i);
                    if (dataCenterModel != null && dataCenterModel.getId() != null && dataCenterModel.getResponseTime() > 0) {
                        unReachableDcArray[i] = dataCenterModel.getId();
                    }
                }
            }
            return unReachableDcArray;
        }

        size = sortedDCs.size() > 3 ? 3 : sortedDCs.size();
        int[] sortedDCsArray = new int[size];
        for (int i = 0; i < size; i++) {
            if(sortedDCs.get(i) != null){
                InventoryDataCenter dataCenterModel = sortedDCs.get(i);
                if (dataCenterModel != null && dataCenterModel.getId() != null && dataCenterModel.getResponseTime() > 0) {
                    sortedDCsArray[i] = dataCenterModel.getId();
                }
            }
        }

        return sortedDCsArray;
    }



    /**
     * Pings all data centers and passes them to the callback
     */
    void doPingOnAllDataCenters(final HashMap<Integer, InventoryDataCenter> dataCenters, final PingContract.AllDataCentersPing callback) {

        // Hands back the same map, whose entries now carry reachability and response times.
        proceedPing(dataCenters, new PingContract.finishPing() {
            @Override
            public void finish() {
                callback.onSuccess(dataCenters);
            }

            @Override
            public void onPingError(String errorMessage) {
                callback.onPingError("");
            }
        });
    }

    // for connecting to dedicated servers using ping values
    void doPingDedicatedServer(DedicatedIPServerPing csvDedicatedIP, PingContract.DedicatedServerPing callback) {
        // The server address is wrapped in a temporary data center with id 0 and response time 0.
        // A failed ping therefore leaves the latency at 0, while a successful one sets it to the
        // round-trip time.
        final DedicatedIPServerPing dedicatedIPServerPing = csvDedicatedIP;
        final HashMap<Integer, InventoryDataCenter> dataCenterModelHashMap = new HashMap<>();
        InventoryDataCenter dataCenter = new InventoryDataCenter();
        dataCenter.setId(0);
        dataCenter.setPingIpAddress(dedicatedIPServerPing.getServerAddress());
        dataCenter.setResponseTime(0);
        dataCenterModelHashMap.put(dataCenter.getId(),dataCenter);

        proceedPing(dataCenterModelHashMap, new PingContract.finishPing() {
            @Override
            public void finish() {
                try {


                    // The map holds exactly one entry, the one built above.
                    InventoryDataCenter dc = dataCenterModelHashMap.values().iterator().next();
                    dedicatedIPServerPing.setLatency(dc.getResponseTime());
                    callback.onSuccess(dedicatedIPServerPing);

                } catch ( Exception e) {
                    callback.onPingError(e.getMessage());
                }
            }

            @Override
            public void onPingError(String errorMessage) {
                callback.onPingError(errorMessage);
            }
        });


    }

    /**
     * Inner, non-static holder that pairs an IP address with an integer result code; toString
     * renders both.
     */
    public class PingResult {
        private String ipAddress;
        private int resultCode;

        public PingResult(String ipAddress, int resultCode) {
            this.ipAddress = ipAddress;
            this.resultCode = resultCode;
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public int getResultCode() {
            return resultCode;
        }

        @Override
        public String toString() {
            return "IpAddress :: " + ipAddress + " Result Code : " + resultCode;
        }
    }


}
