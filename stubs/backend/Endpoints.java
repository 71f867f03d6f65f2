/*
 * Part of the stand-in backend (see ApiServer): registers each area's endpoints.
 */
package backend;

class Endpoints {
    static void register(ApiServer server) {
        AccountApi.register(server);
        BusinessApi.register(server);
        DetailApi.register(server);
        ShopApi.register(server);
        MyApi.register(server);
        GoldApi.register(server);
        PushApi.register(server);
    }
}
