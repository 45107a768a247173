/*
 * Implements HtmlUnit's IncorrectnessListener by ignoring each reported message and origin, so
 * nothing is logged.
 */
package com.brametix.ws.webclient;

import org.htmlunit.IncorrectnessListener;

public class DummyIncorrectnessListener implements IncorrectnessListener {

    @Override
    public void notify(String message, Object origin) {
        //just dont log anything
    }
}
