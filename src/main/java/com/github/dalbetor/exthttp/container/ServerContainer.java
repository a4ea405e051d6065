/*
 * Lifecycle holder that creates an HttpServerService only when OptionResolver reports at least one
 * server option, gives it an executor and forwards start, stop and getServer to it. With no
 * options the service stays null, start and stop return at once, and getServer returns null.
 */
package com.github.dalbetor.exthttp.container;

import com.github.dalbetor.base.commonj.components.AbstractLifecycle;
import com.github.dalbetor.base.commonj.utils.CollectionHelper;
import com.github.dalbetor.base.commonj.utils.CommonManager;
import com.github.dalbetor.exthttp.configuration.OptionResolver;
import com.github.dalbetor.exthttp.configuration.ServerOption;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class ServerContainer extends AbstractLifecycle {
    private HttpServerService httpServerService;

    @Override
    public void initialize() {
        List<ServerOption> serverOptions = OptionResolver.getInstance().getServerOptions();

        if(CollectionHelper.isEmpty(serverOptions)){
            return;
        }

        this.httpServerService = new HttpServerService();

        // The executor comes from CommonManager under a fixed name with the option count as its
        // size argument; HttpServerService.start submits a single task to it.
        ExecutorService executorService =  CommonManager.getInstance().getExecutorService("reactor-netty-http-service", serverOptions.size());

        this.httpServerService.setExecutorService(executorService);

        // Binding happens inside this call, so servers are listening once initialize returns,
        // before start runs.
        this.httpServerService.initialize();
    }

    @Override
    public void start() {
        if(httpServerService == null){
            return;
        }
        this.httpServerService.start();
    }

    @Override
    public void stop() {
        if(httpServerService == null){
            return;
        }

        this.httpServerService.stop();
    }

    public DisposableServerWrapper getServer(String name){
        if(httpServerService == null){
            return null;
        }
        return this.httpServerService.getServer(name);
    }


}
