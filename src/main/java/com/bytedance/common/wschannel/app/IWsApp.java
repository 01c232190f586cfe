package com.bytedance.common.wschannel.app;

import com.bytedance.common.plugin.interfaces.wschannel.IBaseWsApp;
import com.bytedance.common.wschannel.model.WsComponent;

import org.json.JSONObject;

import java.util.List;

/**
 * An app on the websocket channel: who it is (app, device and install ids) and which of its
 * components take which messages.
 */
public interface IWsApp extends IBaseWsApp {
    int getAppId();

    String getDeviceId();

    String getInstallId();

    List<WsComponent> getComponentList();

    JSONObject toJson();
}
