/*
 * Names a connection setup and holds the pool settings for it. A Pool is created eagerly, so
 * getPool returns non-null until setPool(null) is called. Pool keeps its own name and
 * leasingStrategy defaults. It leaves every limit and duration null, so an unset value can be told
 * apart from zero.
 */
package com.github.dalbetor.exthttp.configuration;

import java.time.Duration;

public class ConnectionOption {

    private String name;
    /**
     * Created here so callers can fill in pool settings through getPool without creating a pool
     * first.
     */
    private Pool pool = new Pool();

    /**
     * Delegates so that the default name "default" is set in one place.
     */
    public ConnectionOption() {
        this("default");
    }

    /**
     * Takes the name as given; a null name is stored unchanged.
     */
    public ConnectionOption(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Pool getPool() {
        return pool;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Replaces the whole pool, discarding any values set on the previous instance through getPool.
     */
    public void setPool(Pool pool) {
        this.pool = pool;
    }

    public static class Pool {
        /**
         * Starts as "default", independent of the outer ConnectionOption name.
         */
        private String name = "default";
        /**
         * Null means unset; these are Integer, so no zero default is implied.
         */
        private Integer maxConnections, pendingAcquireMaxCount;
        private Duration pendingAcquireTimeout, maxIdleTime, maxLifeTime;
        /**
         * Defaults to the string "fifo"; setLeasingStrategy accepts any string, and nothing here
         * validates it.
         */
        private String leasingStrategy = "fifo";
        /**
         * Null until set; no range check is applied here.
         */
        private Double permitsSamplingRate;
        /**
         * All of these durations start null; none is checked for negative values here.
         */
        private Duration evictionInterval, disposeTimeout, inactivePoolDisposeInterval, poolInactivity;

        public String getName() {
            return name;
        }

        public Integer getMaxConnections() {
            return maxConnections;
        }

        public Integer getPendingAcquireMaxCount() {
            return pendingAcquireMaxCount;
        }

        public Duration getPendingAcquireTimeout() {
            return pendingAcquireTimeout;
        }

        public Duration getMaxIdleTime() {
            return maxIdleTime;
        }

        public Duration getMaxLifeTime() {
            return maxLifeTime;
        }

        public String getLeasingStrategy() {
            return leasingStrategy;
        }

        public Double getPermitsSamplingRate() {
            return permitsSamplingRate;
        }

        public Duration getEvictionInterval() {
            return evictionInterval;
        }

        public Duration getDisposeTimeout() {
            return disposeTimeout;
        }

        public Duration getInactivePoolDisposeInterval() {
            return inactivePoolDisposeInterval;
        }

        public Duration getPoolInactivity() {
            return poolInactivity;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setMaxConnections(Integer maxConnections) {
            this.maxConnections = maxConnections;
        }

        public void setPendingAcquireMaxCount(Integer pendingAcquireMaxCount) {
            this.pendingAcquireMaxCount = pendingAcquireMaxCount;
        }

        public void setPendingAcquireTimeout(Duration pendingAcquireTimeout) {
            this.pendingAcquireTimeout = pendingAcquireTimeout;
        }

        public void setMaxIdleTime(Duration maxIdleTime) {
            this.maxIdleTime = maxIdleTime;
        }

        public void setMaxLifeTime(Duration maxLifeTime) {
            this.maxLifeTime = maxLifeTime;
        }

        public void setLeasingStrategy(String leasingStrategy) {
            this.leasingStrategy = leasingStrategy;
        }

        public void setPermitsSamplingRate(Double permitsSamplingRate) {
            this.permitsSamplingRate = permitsSamplingRate;
        }

        public void setEvictionInterval(Duration evictionInterval) {
            this.evictionInterval = evictionInterval;
        }

        public void setDisposeTimeout(Duration disposeTimeout) {
            this.disposeTimeout = disposeTimeout;
        }

        public void setInactivePoolDisposeInterval(Duration inactivePoolDisposeInterval) {
            this.inactivePoolDisposeInterval = inactivePoolDisposeInterval;
        }

        /**
         * Stores the duration as given, null included.
         */
        public void setPoolInactivity(Duration poolInactivity) {
            this.poolInactivity = poolInactivity;
        }
    }
}
