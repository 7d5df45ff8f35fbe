// Stand-in for the app's API server (can't be had): one route table per area of the app.
// Each class in package apiserver.routes that implements this is found and registered at start.
// A handler reads the request through Req (need, user, area/inArea, page/pageSize), keeps its
// records in server.store() (seeded from stubs/apiserver/seed/*.json) and answers with Reply
// (ok, error, array) or throws ApiError; requests are handled one at a time.
package apiserver;

import com.google.gson.JsonObject;

public interface Routes {

    /** Answers one path: the whole reply object, or an ApiError. */
    interface Handler {
        JsonObject handle(Req req) throws ApiError;
    }

    /** Registers this area's paths with server.on(path, handler). */
    void register(ApiServer server);
}
