// 页面读取的配置
window.appConfig = {
    platform: 'android',
    baseUrl: 'http://127.0.0.1:18080/'
};
