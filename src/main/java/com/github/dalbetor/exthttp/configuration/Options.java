/*
 * Holds the three parsed option lists that OptionResolver reads; each starts as an empty list and
 * is replaced by its setter only when that section is configured.
 */
package com.github.dalbetor.exthttp.configuration;

import java.util.Collections;
import java.util.List;

public class Options {

    /**
     * Collections.emptyList is immutable, so adding to a default list throws.
     */
    private List<ConnectionOption> connections = Collections.emptyList();
    private List<ClientOption> clients = Collections.emptyList();
    private List<ServerOption> servers = Collections.emptyList();

    public List<ConnectionOption> getConnections() {
        return connections;
    }

    public List<ClientOption> getClients() {
        return clients;
    }

    public List<ServerOption> getServers() {
        return servers;
    }

    public void setConnections(List<ConnectionOption> connections) {
        this.connections = connections;
    }

    public void setClients(List<ClientOption> clients) {
        this.clients = clients;
    }

    public void setServers(List<ServerOption> servers) {
        this.servers = servers;
    }
}
