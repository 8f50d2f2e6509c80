/*
 * Stand-in for the Aliyun Log Service's side (not its code): the log stores that the LOGClient stand-in
 * delivers to, kept in memory for the tests and the launcher to read or print. Each post also goes to the
 * Android log under the tag "SLS".
 */
package standin;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogStore {
    /** One delivered log group: its project, the log store it went to, and the group as JSON. */
    public static class Post {
        public final String project;
        public final String store;
        public final String json;

        Post(String project, String store, String json) {
            this.project = project;
            this.store = store;
            this.json = json;
        }

        @Override
        public String toString() {
            return project + "/" + store + " " + json;
        }
    }

    /** Every delivered log group, in the order of delivery. */
    public static final List<Post> posts = new CopyOnWriteArrayList<Post>();

    public static void post(String project, String store, String json) {
        Post post = new Post(project, store, json);
        posts.add(post);
        Log.i("SLS", post.toString());
    }
}
