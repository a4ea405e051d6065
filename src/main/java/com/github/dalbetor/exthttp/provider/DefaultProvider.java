/*
 * Concrete provider that adds only a factory method and a fixed provider name.
 */
package com.github.dalbetor.exthttp.provider;

public class DefaultProvider extends AbstractProvider {

    public static DefaultProvider create(){
        return new DefaultProvider();
    }

    @Override
    public String getName() {
        return "reactor-netty-http[default]";
    }
}
