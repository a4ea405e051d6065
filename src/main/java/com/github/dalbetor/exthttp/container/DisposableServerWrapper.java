/*
 * Pairs a bound DisposableServer with the ServerOption it was built from, and records whether
 * HttpServerService.start has parked a thread waiting on its disposal.
 */
package com.github.dalbetor.exthttp.container;

import com.github.dalbetor.exthttp.configuration.ServerOption;

import reactor.netty.DisposableServer;

/**
 * 服务对象包装器
 */
public class DisposableServerWrapper{

    //被包装器
    private DisposableServer disposableServer;

    //配置
    private ServerOption option;

    //是否是被阻塞的，即 block=true
    private Boolean blocked;

    public DisposableServerWrapper(DisposableServer disposableServer, ServerOption option){
        this.disposableServer = disposableServer;
        // Starts false; in the shown code only HttpServerService.start sets it to true, just
        // before blocking on the server.
        this.blocked = false;
        this.option = option;
    }

    public Boolean getBlocked() {
        return blocked;
    }

    public DisposableServerWrapper setBlocked(Boolean blocked) {
        this.blocked = blocked;
        return this;
    }

    public DisposableServer getDisposableServer() {
        return disposableServer;
    }

    public ServerOption getOption(){
        return this.option;
    }

    /**
     * Name and autoStart are read from the option on every call rather than copied, so later edits
     * to the option show through here.
     */
    public String getName(){
        return this.option.getName();
    }

    public Boolean getAutoStart(){
        return this.option.getAutoStart();
    }
}
