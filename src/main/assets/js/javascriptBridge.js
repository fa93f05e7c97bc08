// 页面端 JS 桥，与 BridgeWebView 配对。
// 页面 → 原生：window.AndroidBridge.send(JSON 文本)；原生 → 页面：WebViewJavascriptBridge._handleMessageFromNative(消息)。
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var messageHandlers = {};
    var responseCallbacks = {};
    var uniqueId = 1;

    function send(message) {
        window.AndroidBridge.send(JSON.stringify(message));
    }

    // 注册供原生调用的处理器：handler(data, responseCallback)
    function registerHandler(handlerName, handler) {
        messageHandlers[handlerName] = handler;
    }

    // 调用原生注册的处理器，原生回复时调用 responseCallback(responseData)
    function callHandler(handlerName, data, responseCallback) {
        var message = {handlerName: handlerName, data: data};
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        send(message);
    }

    // 原生发来的消息：对页面调用的回复，或对页面处理器的调用
    function _handleMessageFromNative(message) {
        if (message.responseId) {
            var callback = responseCallbacks[message.responseId];
            if (callback) {
                delete responseCallbacks[message.responseId];
                callback(message.responseData);
            }
            return;
        }
        var handler = messageHandlers[message.handlerName];
        if (handler) {
            handler(message.data, function (responseData) {
                if (message.callbackId) {
                    send({responseId: message.callbackId, responseData: responseData});
                }
            });
        }
    }

    window.WebViewJavascriptBridge = {
        registerHandler: registerHandler,
        callHandler: callHandler,
        _handleMessageFromNative: _handleMessageFromNative
    };

    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
