/*
 * Stand-in for the YouTube extractor library (at.huber.youtubeExtractor), which is not served:
 * fetches the watch page at the URL it is given (the stand-in backend's, here) and builds the
 * itag -> stream map from its lines "<itag> <stream url>". A page that can't be fetched, or that
 * lists no stream, gives null.
 */
package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public abstract class YouTubeExtractor extends AsyncTask<String, Void, SparseArray<YtFile>> {

    public YouTubeExtractor(Context context) {
    }

    /**
     * Both flags are ignored here, while the library uses them to parse the DASH manifest and to
     * include WebM streams.
     */
    public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        execute(youtubeLink);
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

    @Override
    protected SparseArray<YtFile> doInBackground(String... urls) {
        SparseArray<YtFile> files = new SparseArray<>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = line.trim().split("\\s+");
                    if (parts.length == 2 && parts[0].matches("\\d+")) {
                        files.put(Integer.parseInt(parts[0]), new YtFile(Integer.parseInt(parts[0]), parts[1]));
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
        return files.size() == 0 ? null : files;
    }

    @Override
    protected void onPostExecute(SparseArray<YtFile> ytFiles) {
        // This stub always passes an empty VideoMeta, where the library fills it with the video's
        // details.
        onExtractionComplete(ytFiles, new VideoMeta());
    }
}
