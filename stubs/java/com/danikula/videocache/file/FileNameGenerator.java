// Stand-in for AndroidVideoCache (com.danikula:videocache), which no registry serves: names the file a
// URL is cached in.
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
