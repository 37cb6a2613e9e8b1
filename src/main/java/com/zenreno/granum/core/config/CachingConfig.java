/*
 * Builds the application's caching setup: a Spring configuration that turns on annotation-driven
 * caching, creates one Ehcache 2 manager holding a fixed set of named heap caches, and hands it to
 * Spring through an EhCacheCacheManager adapter. Each dictionary cache reads two injected
 * properties, a live time in seconds applied while the cache is configured and an on/off flag
 * applied after the manager starts. The internal caches use values fixed in code. Field injection
 * finishes before ehCacheManager runs, so every property value is present when the caches are
 * defined, and default cache keys come from the SimpleKeyGenerator bean.
 */
package com.zenreno.granum.core.config;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.config.CacheConfiguration;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.annotation.CachingConfigurer;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cache.ehcache.EhCacheCacheManager;
import org.springframework.cache.interceptor.KeyGenerator;
import org.springframework.cache.interceptor.SimpleKeyGenerator;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableCaching
public class CachingConfig implements CachingConfigurer {
    /**
     * Flag properties like this one are compared with "ON" after trimming and ignoring case, so
     * "on" and " On " enable the cache while "OFF", "true", "yes" or an empty value disable it.
     * The placeholder has no default, so a missing property stops the context from starting.
     */
    @Value("${berberis.cache.requestDictCurrency}")
    String berberisCacheRequestDictCurrency;
    /**
     * LiveTime properties are trimmed and parsed with Long.valueOf as seconds, so " 300 " becomes
     * 300, which is five minutes. A value such as "5m" or an empty value throws
     * NumberFormatException while this bean is being created.
     */
    @Value("${berberis.cache.requestDictCurrency.liveTime}")
    String berberisCacheRequestDictCurrencyLiveTime;
    /**
     * These fields are package-private and set by Spring after construction. They are read only
     * inside ehCacheManager, so a property changed after that bean is built does not reach the
     * caches.
     */
    @Value("${berberis.cache.requestDictCompanyCredibility}")
    String berberisCacheRequestDictCompanyCredibility;
    @Value("${berberis.cache.requestDictCompanyCredibility.liveTime}")
    String berberisCacheRequestDictCompanyCredibilityLiveTime;
    @Value("${berberis.cache.requestDictCompanyFunction}")
    String berberisCacheRequestDictCompanyFunction;
    @Value("${berberis.cache.requestDictCompanyFunction.liveTime}")
    String berberisCacheRequestDictCompanyFunctionLiveTime;
    @Value("${berberis.cache.requestDictCompanyGroup}")
    String berberisCacheRequestDictCompanyGroup;
    @Value("${berberis.cache.requestDictCompanyGroup.liveTime}")
    String berberisCacheRequestDictCompanyGroupLiveTime;
    @Value("${berberis.cache.requestDictCompanySource}")
    String berberisCacheRequestDictCompanySource;
    @Value("${berberis.cache.requestDictCompanySource.liveTime}")
    String berberisCacheRequestDictCompanySourceLiveTime;
    @Value("${berberis.cache.requestDictCompanySegment}")
    String berberisCacheRequestDictCompanySegment;
    @Value("${berberis.cache.requestDictCompanySegment.liveTime}")
    String berberisCacheRequestDictCompanySegmentLiveTime;
    @Value("${berberis.cache.requestDictActionType}")
    String berberisCacheRequestDictActionType;
    @Value("${berberis.cache.requestDictActionType.liveTime}")
    String berberisCacheRequestDictActionTypeLiveTime;
    @Value("${berberis.cache.requestDictProductTypeInstance}")
    String berberisCacheRequestDictProductTypeInstance;
    @Value("${berberis.cache.requestDictProductTypeInstance.liveTime}")
    String berberisCacheRequestDictProductTypeInstanceLiveTime;
    @Value("${berberis.cache.requestDictInstance}")
    String berberisCacheRequestDictInstance;
    @Value("${berberis.cache.requestDictInstance.liveTime}")
    String berberisCacheRequestDictInstanceLiveTime;
    @Value("${berberis.cache.requestDictProductTypeKind}")
    String berberisCacheRequestDictProductTypeKind;
    @Value("${berberis.cache.requestDictProductTypeKind.liveTime}")
    String berberisCacheRequestDictProductTypeKindLiveTime;
    @Value("${berberis.cache.requestDictProductUnit}")
    String berberisCacheRequestDictProductUnit;
    @Value("${berberis.cache.requestDictProductUnit.liveTime}")
    String berberisCacheRequestDictProductUnitLiveTime;
    @Value("${berberis.cache.requestDictPriceType}")
    String berberisCacheRequestDictPriceType;
    @Value("${berberis.cache.requestDictPriceType.liveTime}")
    String berberisCacheRequestDictPriceTypeLiveTime;
    @Value("${berberis.cache.requestDictPay}")
    String berberisCacheRequestDictPay;
    @Value("${berberis.cache.requestDictPay.liveTime}")
    String berberisCacheRequestDictPayLiveTime;
    @Value("${berberis.cache.requestDictProgress}")
    String berberisCacheRequestDictProgress;
    @Value("${berberis.cache.requestDictProgress.liveTime}")
    String berberisCacheRequestDictProgressLiveTime;
    @Value("${berberis.cache.requestDictActionGroupCompany}")
    String berberisCacheRequestDictActionGroupCompany;
    @Value("${berberis.cache.requestDictActionGroupCompany.liveTime}")
    String berberisCacheRequestDictActionGroupCompanyLiveTime;
    @Value("${berberis.cache.requestDictDiscount}")
    String berberisCacheRequestDictDiscount;
    @Value("${berberis.cache.requestDictDiscount.liveTime}")
    String berberisCacheRequestDictDiscountLiveTime;
    @Value("${berberis.cache.requestDictToDoStatus}")
    String berberisCacheRequestDictToDoStatus;
    @Value("${berberis.cache.requestDictToDoStatus.liveTime}")
    String berberisCacheRequestDictToDoStatusLiveTime;
    @Value("${berberis.cache.requestDictVat}")
    String berberisCacheRequestDictVat;
    @Value("${berberis.cache.requestDictVat.liveTime}")
    String berberisCacheRequestDictVatLiveTime;
    @Value("${berberis.cache.requestDictLocationDocType}")
    String berberisCacheRequestDictLocationDocType;
    @Value("${berberis.cache.requestDictLocationDocType.liveTime}")
    String berberisCacheRequestDictLocationDocTypeLiveTime;
    @Value("${berberis.cache.requestDictProductPackage}")
    String berberisCacheRequestDictProductPackage;
    @Value("${berberis.cache.requestDictProductPackage.liveTime}")
    String berberisCacheRequestDictProductPackageLiveTime;
    @Value("${berberis.cache.requestDictAttribute}")
    String berberisCacheRequestDictAttribute;
    @Value("${berberis.cache.requestDictAttribute.liveTime}")
    String berberisCacheRequestDictAttributeLiveTime;
    @Value("${berberis.cache.requestDictPriority}")
    String berberisCacheRequestDictPriority;
    @Value("${berberis.cache.requestDictPriority.liveTime}")
    String berberisCacheRequestDictPriorityLiveTime;
    @Value("${berberis.cache.requestDictComplainType}")
    String berberisCacheRequestDictComplainType;
    @Value("${berberis.cache.requestDictComplainType.liveTime}")
    String berberisCacheRequestDictComplainTypeLiveTime;
    @Value("${berberis.cache.requestDictComplainGuaranty}")
    String berberisCacheRequestDictComplainGuaranty;
    @Value("${berberis.cache.requestDictComplainGuaranty.liveTime}")
    String berberisCacheRequestDictComplainGuarantyLiveTime;
    @Value("${berberis.cache.requestDictActionGroupType}")
    String berberisCacheRequestDictActionGroupType;
    @Value("${berberis.cache.requestDictActionGroupType.liveTime}")
    String berberisCacheRequestDictActionGroupTypeLiveTime;
    @Value("${berberis.cache.requestDictActionGroupStatus}")
    String berberisCacheRequestDictActionGroupStatus;
    @Value("${berberis.cache.requestDictActionGroupStatus.liveTime}")
    String berberisCacheRequestDictActionGroupStatusLiveTime;
    @Value("${berberis.cache.requestDictActionGroupStep}")
    String berberisCacheRequestDictActionGroupStep;
    @Value("${berberis.cache.requestDictActionGroupStep.liveTime}")
    String berberisCacheRequestDictActionGroupStepLiveTime;
    @Value("${berberis.cache.requestDictResourceWorkerFunction}")
    String berberisCacheRequestDictResourceWorkerFunction;
    @Value("${berberis.cache.requestDictResourceWorkerFunction.liveTime}")
    String berberisCacheRequestDictResourceWorkerFunctionLiveTime;


    /**
     * When the context closes, Spring calls shutdown on this Ehcache manager, which disposes of
     * its caches. The manager is a singleton that cacheManager() also wraps.
     */
    @Bean(destroyMethod="shutdown")
    public net.sf.ehcache.CacheManager ehCacheManager() {
        // Every cache definition is added to this object before CacheManager.newInstance reads it
        // below, so each named cache exists by the time the flag checks look it up.
        net.sf.ehcache.config.Configuration config = new net.sf.ehcache.config.Configuration();

        // Each block uses an anonymous CacheConfiguration subclass whose instance initializer
        // calls the setters. The initializer reads the outer instance's liveTime field, so it
        // depends on injection having finished. With the LRU policy and a 1000-entry heap cap,
        // storing a 1001st key evicts the entry that was used least recently.
        config.addCache(new CacheConfiguration() {{
            setName("requestDictCurrency");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            // Worked example: a liveTime property of "3600" gives each entry a lifetime of 3600
            // seconds from when it is stored. A value cached at startup is dropped an hour later,
            // and the next call reloads it.
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictCurrencyLiveTime.trim()));
        }});
        config.addCache(new CacheConfiguration() {{
            setName("requestDictCompanyCredibility");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictCompanyCredibilityLiveTime.trim()));
        }});
        config.addCache(new CacheConfiguration() {{
            setName("requestDictCompanyFunction");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictCompanyFunctionLiveTime.trim()));
        }});
        config.addCache(new CacheConfiguration() {{
            setName("requestDictCompanyGroup");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictCompanyGroupLiveTime.trim()));
        }});
        config.addCache(new CacheConfiguration() {{
            setName("requestDictCompanySource");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictCompanySourceLiveTime.trim()));
        }});
        config.addCache(new CacheConfiguration() {{
            setName("requestDictCompanySegment");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictCompanySegmentLiveTime.trim()));
        }});
        config.addCache(new CacheConfiguration() {{
            setName("requestDictActionType");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictActionTypeLiveTime.trim()));
        }});
        config.addCache(new CacheConfiguration() {{
            setName("requestDictProductTypeInstance");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictProductTypeInstanceLiveTime.trim()));
        }});
        config.addCache(new CacheConfiguration() {{
            setName("requestDictInstance");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictInstanceLiveTime.trim()));
        }});
        config.addCache(new CacheConfiguration() {{
            setName("requestDictProductTypeKind");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictProductTypeKindLiveTime.trim()));
        }});
        config.addCache(new CacheConfiguration() {{
            setName("requestDictProductUnit");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictProductUnitLiveTime.trim()));
        }});
        config.addCache(new CacheConfiguration() {{
            setName("requestDictPriceType");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictPriceTypeLiveTime.trim()));
        }});
        // The dictionary blocks share the LRU policy and the 1000-entry cap, and differ only in
        // name and liveTime field. The name here must equal the string passed to getCache in its
        // flag check.
        config.addCache(new CacheConfiguration() {{
            setName("requestDictPay");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictPayLiveTime.trim()));
        }});
        config.addCache(new CacheConfiguration() {{
            setName("requestDictProgress");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictProgressLiveTime.trim()));
        }});
        config.addCache(new CacheConfiguration() {{
            setName("requestDictActionGroupCompany");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictActionGroupCompanyLiveTime.trim()));
        }});
        config.addCache(new CacheConfiguration() {{
            setName("requestDictDiscount");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictDiscountLiveTime.trim()));
        }});
        config.addCache(new CacheConfiguration() {{
            setName("requestDictToDoStatus");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictToDoStatusLiveTime.trim()));
        }});
        config.addCache(new CacheConfiguration() {{
            setName("requestDictVat");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictVatLiveTime.trim()));
        }});
        config.addCache(new CacheConfiguration() {{
            setName("requestDictLocationDocType");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictLocationDocTypeLiveTime.trim()));
        }});
        config.addCache(new CacheConfiguration() {{
            setName("requestDictProductPackage");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictProductPackageLiveTime.trim()));
        }});
        config.addCache(new CacheConfiguration() {{
            setName("requestDictAttribute");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictAttributeLiveTime.trim()));
        }});
        config.addCache(new CacheConfiguration() {{
            setName("requestDictPriority");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictPriorityLiveTime.trim()));
        }});
        config.addCache(new CacheConfiguration() {{
            setName("requestDictComplainType");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictComplainTypeLiveTime.trim()));
        }});
        config.addCache(new CacheConfiguration() {{
            setName("requestDictComplainGuaranty");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictComplainGuarantyLiveTime.trim()));
        }});
        config.addCache(new CacheConfiguration() {{
            setName("requestDictActionGroupType");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictActionGroupTypeLiveTime.trim()));
        }});
        config.addCache(new CacheConfiguration() {{
            setName("requestDictActionGroupStatus");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictActionGroupStatusLiveTime.trim()));
        }});
        config.addCache(new CacheConfiguration() {{
            setName("requestDictActionGroupStep");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictActionGroupStepLiveTime.trim()));
        }});
        // This is the last property-driven cache. Every name from requestDictCurrency down to this
        // one has a matching disable check after the manager is built.
        config.addCache(new CacheConfiguration() {{
            setName("requestDictResourceWorkerFunction");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(Long.valueOf(berberisCacheRequestDictResourceWorkerFunctionLiveTime.trim()));
        }});



        /**
         * Internal cache options
         */
        config.addCache(new CacheConfiguration() {{
            // Unlike the dictionary caches, this cache and the next two set no time to live and
            // have no property flag. Nothing here disables them, and their entries leave only
            // through LRU eviction past 1000 entries or through explicit removal.
            setName("internalFilterAdv");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
        }});
        config.addCache(new CacheConfiguration() {{
            setName("internalUserAuth");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
        }});
        config.addCache(new CacheConfiguration() {{
            setName("internalAppManifest");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
        }});
        config.addCache(new CacheConfiguration() {{
            setName("internalNominatimCoordinates");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            // 60 * 60 is 3600 seconds, so entries in this cache and the two that follow expire one
            // hour after being stored, whatever the properties say.
            setTimeToLiveSeconds(60 * 60);
        }});
        config.addCache(new CacheConfiguration() {{
            setName("internalUserEvents");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(60 * 60);
        }});
        config.addCache(new CacheConfiguration() {{
            setName("internalGetWorkerTree");
            setMemoryStoreEvictionPolicy("LRU");
            setMaxEntriesLocalHeap(1000);
            setTimeToLiveSeconds(60 * 60);
        }});
        // Creates the manager from the finished config. The disable checks must come after this
        // call because setDisabled acts on the live Cache objects, not on their configurations.
        // getCache returns null for a name that was never added, so a check whose name differs
        // from its setName string would throw NullPointerException at startup.
        CacheManager cacheManager = CacheManager.newInstance(config);

        // A disabled cache stays registered, so Spring annotations that name it still resolve.
        // While it is disabled, Ehcache does not store puts, so lookups miss and the annotated
        // method runs on every call. For example, a flag of "ON" skips this branch and the cache
        // stays active, while "off" enters it.
        if (!berberisCacheRequestDictCurrency.trim().equalsIgnoreCase("ON")) {
            // Only this one cache is affected; the other caches and this cache's configured time
            // to live are left as they are.
            cacheManager.getCache("requestDictCurrency").setDisabled(true);
        }
        if (!berberisCacheRequestDictCompanyCredibility.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictCompanyCredibility").setDisabled(true);
        }
        if (!berberisCacheRequestDictCompanyFunction.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictCompanyFunction").setDisabled(true);
        }
        if (!berberisCacheRequestDictCompanyGroup.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictCompanyGroup").setDisabled(true);
        }
        if (!berberisCacheRequestDictCompanySource.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictCompanySource").setDisabled(true);
        }
        if (!berberisCacheRequestDictCompanySegment.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictCompanySegment").setDisabled(true);
        }
        if (!berberisCacheRequestDictActionType.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictActionType").setDisabled(true);
        }
        if (!berberisCacheRequestDictProductTypeInstance.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictProductTypeInstance").setDisabled(true);
        }
        if (!berberisCacheRequestDictInstance.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictInstance").setDisabled(true);
        }
        if (!berberisCacheRequestDictProductTypeKind.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictProductTypeKind").setDisabled(true);
        }
        if (!berberisCacheRequestDictProductUnit.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictProductUnit").setDisabled(true);
        }
        if (!berberisCacheRequestDictPriceType.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictPriceType").setDisabled(true);
        }
        if (!berberisCacheRequestDictPay.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictPay").setDisabled(true);
        }
        if (!berberisCacheRequestDictProgress.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictProgress").setDisabled(true);
        }
        if (!berberisCacheRequestDictActionGroupCompany.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictActionGroupCompany").setDisabled(true);
        }
        if (!berberisCacheRequestDictDiscount.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictDiscount").setDisabled(true);
        }
        if (!berberisCacheRequestDictToDoStatus.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictToDoStatus").setDisabled(true);
        }
        if (!berberisCacheRequestDictVat.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictVat").setDisabled(true);
        }
        if (!berberisCacheRequestDictLocationDocType.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictLocationDocType").setDisabled(true);
        }
        if (!berberisCacheRequestDictProductPackage.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictProductPackage").setDisabled(true);
        }
        if (!berberisCacheRequestDictAttribute.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictAttribute").setDisabled(true);
        }
        if (!berberisCacheRequestDictPriority.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictPriority").setDisabled(true);
        }
        if (!berberisCacheRequestDictComplainType.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictComplainType").setDisabled(true);
        }
        if (!berberisCacheRequestDictComplainGuaranty.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictComplainGuaranty").setDisabled(true);
        }
        if (!berberisCacheRequestDictActionGroupType.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictActionGroupType").setDisabled(true);
        }
        if (!berberisCacheRequestDictActionGroupStatus.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictActionGroupStatus").setDisabled(true);
        }
        if (!berberisCacheRequestDictActionGroupStep.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictActionGroupStep").setDisabled(true);
        }
        // These checks run once, when the bean is created, so changing a flag property afterwards
        // has no effect until the context is rebuilt.
        if (!berberisCacheRequestDictResourceWorkerFunction.trim().equalsIgnoreCase("ON")) {
            cacheManager.getCache("requestDictResourceWorkerFunction").setDisabled(true);
        }
        // At this point the internal caches are active, and each dictionary cache is active or
        // disabled according to its own flag.
        return cacheManager;
    }

    @Bean
    public org.springframework.cache.CacheManager cacheManager() {
        // The adapter exposes each Ehcache cache to Spring under the same name, so
        // @Cacheable("requestDictVat") reads and writes the Ehcache cache registered as
        // requestDictVat.
        return new EhCacheCacheManager(ehCacheManager());
    }

    /**
     * SimpleKeyGenerator builds keys from the method arguments alone. No arguments give
     * SimpleKey.EMPTY, a single argument becomes the key itself, and several arguments are wrapped
     * in a SimpleKey that is compared element by element.
     */
    @Bean
    public KeyGenerator keyGenerator() {
        // The method name is not part of the key, so two methods caching into the same cache name
        // with equal arguments read and overwrite the same entry.
        return new SimpleKeyGenerator();
    }
}
