/*
 * Replacement of the app's native statistics server (libhttpSrvjni), for running the app here.
 * HttpStatisticsNative.startHttpd(config) serves StatisticsReporter's "GET /logup/..." requests on
 * the config's port and keeps each request's log line; the lines are uploaded with an HTTP POST
 * (one line each, text/plain) to the config's uploadAddr when packageCount lines are kept, after
 * uploadInterval seconds, and on stopHttpd.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <netdb.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int server_fd = -1, server_port = 0, package_count = 50, upload_interval = 180;
static char upload_addr[512];
static char *lines = NULL;
static size_t lines_len = 0;
static int line_count = 0;
static time_t last_upload;
static pthread_t server_thread;

/* The string value of "key" in a flat JSON object, or "" */
static void json_value(const char *json, const char *key, char *out, size_t size) {
    char pattern[64];
    snprintf(pattern, sizeof pattern, "\"%s\":\"", key);
    const char *p = strstr(json, pattern);
    out[0] = 0;
    if (p == NULL) return;
    p += strlen(pattern);
    size_t n = 0;
    while (*p && *p != '"' && n + 1 < size) {
        if (*p == '\\' && p[1]) p++;
        out[n++] = *p++;
    }
    out[n] = 0;
}

/* Posts the kept lines to uploadAddr ("http://host:port/path"); called with the lock held */
static void upload(void) {
    char host[256], path[256] = "/";
    int port = 80;
    last_upload = time(NULL);
    if (line_count == 0 || sscanf(upload_addr, "http://%255[^:/]", host) != 1) return;
    const char *rest = upload_addr + 7 + strlen(host);
    if (*rest == ':') port = atoi(rest + 1);
    const char *slash = strchr(rest, '/');
    if (slash) snprintf(path, sizeof path, "%s", slash);
    struct hostent *he = gethostbyname(host);
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    struct sockaddr_in addr = {0};
    addr.sin_family = AF_INET;
    addr.sin_port = htons(port);
    if (he != NULL) memcpy(&addr.sin_addr, he->h_addr_list[0], sizeof addr.sin_addr);
    if (he != NULL && connect(fd, (struct sockaddr *) &addr, sizeof addr) == 0) {
        char head[1024];
        int n = snprintf(head, sizeof head, "POST %s HTTP/1.0\r\nHost: %s:%d\r\nContent-Type: text/plain\r\n"
                         "Content-Length: %zu\r\n\r\n", path, host, port, lines_len);
        if (write(fd, head, n) == n && write(fd, lines, lines_len) == (ssize_t) lines_len) {
            char buf[256];
            while (read(fd, buf, sizeof buf) > 0) {}
            lines_len = 0;
            line_count = 0;
        }
    }
    close(fd);
}

/* Keeps the part of "GET /logup/2/<line> HTTP/1.1" after "/logup/2/" as one line */
static void keep(const char *request) {
    const char *p = strstr(request, "/logup/");
    if (p == NULL) return;
    p = strchr(p + 7, '/');
    if (p == NULL) return;
    const char *end = strstr(++p, " HTTP/");
    size_t n = end ? (size_t) (end - p) : strcspn(p, "\r\n");
    pthread_mutex_lock(&lock);
    lines = realloc(lines, lines_len + n + 1);
    memcpy(lines + lines_len, p, n);
    lines_len += n;
    lines[lines_len++] = '\n';
    if (++line_count >= package_count || time(NULL) - last_upload >= upload_interval) upload();
    pthread_mutex_unlock(&lock);
}

static void *serve(void *arg) {
    int fd = (int) (long) arg, client;
    while ((client = accept(fd, NULL, NULL)) >= 0) {
        char request[4096];
        ssize_t n = read(client, request, sizeof request - 1);
        if (n > 0) {
            request[n] = 0;
            keep(request);
        }
        const char *answer = "HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok";
        if (write(client, answer, strlen(answer)) < 0) perror("httpSrvjni");
        close(client);
    }
    return NULL;
}

JNIEXPORT void JNICALL Java_com_zalritix_videoplus_client_statistics_jni_HttpStatisticsNative_startHttpd(
        JNIEnv *env, jobject self, jstring config) {
    const char *json = (*env)->GetStringUTFChars(env, config, NULL);
    char value[512];
    int port;
    json_value(json, "port", value, sizeof value);
    port = atoi(value);
    json_value(json, "packageCount", value, sizeof value);
    if (atoi(value) > 0) package_count = atoi(value);
    json_value(json, "uploadInterval", value, sizeof value);
    if (atoi(value) > 0) upload_interval = atoi(value);
    pthread_mutex_lock(&lock);
    json_value(json, "uploadAddr", upload_addr, sizeof upload_addr);
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, config, json);
    if (server_fd >= 0) return;
    int fd = socket(AF_INET, SOCK_STREAM, 0), on = 1;
    struct sockaddr_in addr = {0};
    socklen_t len = sizeof addr;
    setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &on, sizeof on);
    addr.sin_family = AF_INET;
    addr.sin_port = htons(port);
    if (bind(fd, (struct sockaddr *) &addr, sizeof addr) != 0 || listen(fd, 16) != 0) {
        perror("httpSrvjni");
        close(fd);
        return;
    }
    getsockname(fd, (struct sockaddr *) &addr, &len);
    server_port = ntohs(addr.sin_port);
    server_fd = fd;
    last_upload = time(NULL);
    pthread_create(&server_thread, NULL, serve, (void *) (long) fd);
}

JNIEXPORT void JNICALL Java_com_zalritix_videoplus_client_statistics_jni_HttpStatisticsNative_stopHttpd(
        JNIEnv *env, jobject self) {
    if (server_fd < 0) return;
    shutdown(server_fd, SHUT_RDWR);
    close(server_fd);
    pthread_join(server_thread, NULL);
    server_fd = -1;
    server_port = 0;
    pthread_mutex_lock(&lock);
    upload();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_zalritix_videoplus_client_statistics_jni_HttpStatisticsNative_getHttpSrvPort(
        JNIEnv *env, jobject self) {
    return server_port;
}
