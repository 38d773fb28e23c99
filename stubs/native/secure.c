/*
 * STAND-IN, not the real native library: simulates secure (TLS) connections to PLCs (the AGLSSL*
 * natives): the SSL library path and its initialisation, the store of trusted certificates (DER
 * and PEM files and DER buffers, parsed for real), and the certificate of the simulated PLCs. Once
 * SSL is initialised, a connection to a PLC of a device with TIA TCP/IP parameters is secured with
 * that certificate and fails with AGL40_ERROR_UNTRUSTED_CERTIFICATE until it is trusted.
 */
#include "sim.h"
#include <sys/stat.h>

/*
 * The simulated PLCs' communication certificate: a self-signed X.509 certificate
 * (CN "Simulated PLC", EC P-256), made once with openssl; its key was not kept.
 */
static const uint8_t g_plc_cert[] = {
  0x30, 0x82, 0x01, 0x86, 0x30, 0x82, 0x01, 0x2d, 0xa0, 0x03, 0x02, 0x01,
  0x02, 0x02, 0x14, 0x13, 0x1d, 0x94, 0xe2, 0x59, 0xe0, 0x61, 0xba, 0xd9,
  0xcf, 0x53, 0x7e, 0x21, 0xf4, 0xd1, 0x46, 0xab, 0xd4, 0x38, 0xfc, 0x30,
  0x0a, 0x06, 0x08, 0x2a, 0x86, 0x48, 0xce, 0x3d, 0x04, 0x03, 0x02, 0x30,
  0x18, 0x31, 0x16, 0x30, 0x14, 0x06, 0x03, 0x55, 0x04, 0x03, 0x0c, 0x0d,
  0x53, 0x69, 0x6d, 0x75, 0x6c, 0x61, 0x74, 0x65, 0x64, 0x20, 0x50, 0x4c,
  0x43, 0x30, 0x20, 0x17, 0x0d, 0x32, 0x36, 0x31, 0x32, 0x31, 0x32, 0x31,
  0x34, 0x33, 0x34, 0x33, 0x37, 0x5a, 0x18, 0x0f, 0x32, 0x31, 0x32, 0x36,
  0x31, 0x31, 0x31, 0x38, 0x31, 0x34, 0x33, 0x34, 0x33, 0x37, 0x5a, 0x30,
  0x18, 0x31, 0x16, 0x30, 0x14, 0x06, 0x03, 0x55, 0x04, 0x03, 0x0c, 0x0d,
  0x53, 0x69, 0x6d, 0x75, 0x6c, 0x61, 0x74, 0x65, 0x64, 0x20, 0x50, 0x4c,
  0x43, 0x30, 0x59, 0x30, 0x13, 0x06, 0x07, 0x2a, 0x86, 0x48, 0xce, 0x3d,
  0x02, 0x01, 0x06, 0x08, 0x2a, 0x86, 0x48, 0xce, 0x3d, 0x03, 0x01, 0x07,
  0x03, 0x42, 0x00, 0x04, 0xb2, 0xa5, 0x43, 0x14, 0xcc, 0x6f, 0xb0, 0x3b,
  0xe4, 0x1a, 0xde, 0x92, 0x63, 0x02, 0xed, 0x1c, 0xa0, 0x18, 0x19, 0x97,
  0x65, 0x59, 0xe9, 0xc7, 0x68, 0x23, 0x54, 0xcb, 0x3d, 0xb5, 0x1a, 0xb7,
  0x1c, 0xa9, 0x56, 0xc0, 0x13, 0xbf, 0x2e, 0xb1, 0x85, 0x12, 0x61, 0xe4,
  0x8f, 0xad, 0x77, 0x06, 0xf5, 0x9d, 0xf2, 0x8c, 0xdb, 0xef, 0xc0, 0x44,
  0x74, 0xdb, 0xf9, 0xd3, 0x05, 0xb1, 0x83, 0x4c, 0xa3, 0x53, 0x30, 0x51,
  0x30, 0x1d, 0x06, 0x03, 0x55, 0x1d, 0x0e, 0x04, 0x16, 0x04, 0x14, 0xec,
  0x1f, 0xa0, 0xd8, 0xbc, 0x8f, 0x01, 0x25, 0xcb, 0x62, 0x6a, 0x5b, 0xa8,
  0xa5, 0x25, 0x41, 0x40, 0x7d, 0x1f, 0xe7, 0x30, 0x1f, 0x06, 0x03, 0x55,
  0x1d, 0x23, 0x04, 0x18, 0x30, 0x16, 0x80, 0x14, 0xec, 0x1f, 0xa0, 0xd8,
  0xbc, 0x8f, 0x01, 0x25, 0xcb, 0x62, 0x6a, 0x5b, 0xa8, 0xa5, 0x25, 0x41,
  0x40, 0x7d, 0x1f, 0xe7, 0x30, 0x0f, 0x06, 0x03, 0x55, 0x1d, 0x13, 0x01,
  0x01, 0xff, 0x04, 0x05, 0x30, 0x03, 0x01, 0x01, 0xff, 0x30, 0x0a, 0x06,
  0x08, 0x2a, 0x86, 0x48, 0xce, 0x3d, 0x04, 0x03, 0x02, 0x03, 0x47, 0x00,
  0x30, 0x44, 0x02, 0x20, 0x34, 0xd3, 0x30, 0xb4, 0xaa, 0xa3, 0x56, 0xf6,
  0xc6, 0xe7, 0x76, 0x1d, 0xee, 0x8f, 0xe6, 0xd9, 0x47, 0xda, 0xf8, 0xd1,
  0xe2, 0xaf, 0xec, 0x29, 0x18, 0x0c, 0xe0, 0x22, 0x0e, 0xb8, 0xf0, 0x4d,
  0x02, 0x20, 0x27, 0x69, 0x27, 0x2d, 0xc6, 0xa0, 0x05, 0x2b, 0xf4, 0x08,
  0x68, 0xdf, 0x81, 0x23, 0x6c, 0xa7, 0xd7, 0x2f, 0xaa, 0xc6, 0xf5, 0x58,
  0x88, 0x75, 0x47, 0xa1, 0x8b, 0xfa, 0x91, 0x2e, 0x83, 0xb3
};

#define MAX_TRUSTED 32
#define MAX_CERT_FILE (1 << 20)

static char g_libPath[4096], g_libCrypto[1024], g_libSsl[1024];
static int g_sslInit;
static uint8_t *g_trusted[MAX_TRUSTED];
static size_t g_trustedLen[MAX_TRUSTED];
static uint8_t *g_chain;   /* the chain handed to Java (NewDirectByteBuffer keeps pointing here) */

/* ---- DER and PEM ---- */

/* One DER element at p (n bytes available): its header and content length; 0 or -1. */
static int der_elem(const uint8_t *p, size_t n, size_t *hdr, size_t *len)
{
    if (n < 2)
        return -1;
    if (p[1] < 0x80) {
        *hdr = 2;
        *len = p[1];
    } else {
        size_t k = p[1] & 0x7F;
        if (k == 0 || k > 4 || n < 2 + k)
            return -1;
        *len = 0;
        for (size_t i = 0; i < k; i++)
            *len = (*len << 8) | p[2 + i];
        *hdr = 2 + k;
    }
    return *hdr + *len <= n ? 0 : -1;
}

/*
 * 1 if the bytes are one well-formed certificate: a SEQUENCE filling them exactly that holds a
 * SEQUENCE (to-be-signed part), a SEQUENCE (signature algorithm) and a BIT STRING (signature).
 */
static int is_certificate(const uint8_t *p, size_t n)
{
    static const uint8_t tags[3] = { 0x30, 0x30, 0x03 };
    size_t hdr, len, off;
    if (n == 0 || p[0] != 0x30 || der_elem(p, n, &hdr, &len) || hdr + len != n)
        return 0;
    off = hdr;
    for (int i = 0; i < 3; i++) {
        size_t h, l;
        if (off >= n || p[off] != tags[i] || der_elem(p + off, n - off, &h, &l))
            return 0;
        off += h + l;
    }
    return off == n;
}

static int b64val(int c)
{
    if (c >= 'A' && c <= 'Z') return c - 'A';
    if (c >= 'a' && c <= 'z') return c - 'a' + 26;
    if (c >= '0' && c <= '9') return c - '0' + 52;
    if (c == '+') return 62;
    if (c == '/') return 63;
    return -1;
}

/* Decodes base64 text (white space skipped) into out; the byte count or -1. */
static long b64_decode(const char *s, size_t n, uint8_t *out)
{
    uint32_t acc = 0;
    int bits = 0, pad = 0;
    long o = 0, chars = 0;
    for (size_t i = 0; i < n; i++) {
        int c = (unsigned char)s[i], v;
        if (c == ' ' || c == '\t' || c == '\r' || c == '\n')
            continue;
        chars++;
        if (c == '=') {
            pad++;
            continue;
        }
        if (pad || (v = b64val(c)) < 0)
            return -1;
        acc = (acc << 6) | (uint32_t)v;
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            out[o++] = (uint8_t)(acc >> bits);
        }
    }
    return chars % 4 == 0 && pad <= 2 ? o : -1;
}

/* ---- The trusted store (callers hold the lock) ---- */

static int store_add(const uint8_t *der, size_t n)
{
    int free_slot = -1;
    for (int i = 0; i < MAX_TRUSTED; i++) {
        if (g_trusted[i] && g_trustedLen[i] == n && !memcmp(g_trusted[i], der, n))
            return 0;
        if (!g_trusted[i] && free_slot < 0)
            free_slot = i;
    }
    if (free_slot < 0 || !(g_trusted[free_slot] = malloc(n)))
        return AGL40_ERROR_IN_CERT_STORE;
    memcpy(g_trusted[free_slot], der, n);
    g_trustedLen[free_slot] = n;
    return 0;
}

static int store_has(const uint8_t *der, size_t n)
{
    for (int i = 0; i < MAX_TRUSTED; i++)
        if (g_trusted[i] && g_trustedLen[i] == n && !memcmp(g_trusted[i], der, n))
            return 1;
    return 0;
}

/* Reads a whole file (up to MAX_CERT_FILE bytes); NULL if it can't be opened or read. */
static uint8_t *read_file(JNIEnv *env, jstring path, size_t *n)
{
    char p[4096];
    jstr(env, path, p, sizeof p);
    FILE *f = fopen(p, "rb");
    if (!f)
        return NULL;
    uint8_t *data = malloc(MAX_CERT_FILE + 1);
    *n = data ? fread(data, 1, MAX_CERT_FILE, f) : 0;
    fclose(f);
    if (data)
        data[*n] = 0;
    return data;
}

/* ---- Natives ---- */

JFUNC(jint, AGLSSLSetLibraryPath)(JNIEnv *env, jclass cls, jstring path)
{
    sim_lock();
    jstr(env, path, g_libPath, sizeof g_libPath);
    g_libCrypto[0] = g_libSsl[0] = 0;
    sim_unlock();
    return 0;
}

/* Base path, then the names of the crypto and the SSL library in it (the callers' order). */
JFUNC(jint, AGLSSLSetLibraryPathEx)(JNIEnv *env, jclass cls, jstring base, jstring crypto, jstring ssl)
{
    sim_lock();
    jstr(env, base, g_libPath, sizeof g_libPath);
    jstr(env, crypto, g_libCrypto, sizeof g_libCrypto);
    jstr(env, ssl, g_libSsl, sizeof g_libSsl);
    sim_unlock();
    return 0;
}

JFUNC(jint, AGLSSLGetLibraryPath)(JNIEnv *env, jclass cls, jobject out)
{
    sim_lock();
    put_cstr(env, out, g_libPath);
    sim_unlock();
    return 0;
}

static int exists(const char *dir, const char *name)
{
    char p[6144];
    struct stat st;
    snprintf(p, sizeof p, "%s%s%s", dir, *name ? "/" : "", name);
    return stat(p, &st) == 0;
}

/* Initialises SSL from the set path; while the path (or a named library in it) is missing, SSL is off. */
JFUNC(jint, AGLSSLInit)(JNIEnv *env, jclass cls)
{
    int rc = 0;
    sim_lock();
    if (!g_libPath[0] || !exists(g_libPath, "") || !exists(g_libPath, g_libCrypto) || !exists(g_libPath, g_libSsl))
        rc = AGL40_LIB_SSL_NOT_FOUND;
    g_sslInit = rc == 0;
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSSLResetCertificateStore)(JNIEnv *env, jclass cls)
{
    sim_lock();
    for (int i = 0; i < MAX_TRUSTED; i++) {
        free(g_trusted[i]);
        g_trusted[i] = NULL;
    }
    sim_unlock();
    return 0;
}

JFUNC(jint, AGLSSLAddTrustedCertificateFromDERFile)(JNIEnv *env, jclass cls, jstring path)
{
    size_t n;
    int rc;
    uint8_t *data = read_file(env, path, &n);
    if (!data)
        return AGL40_ERROR_OPENING_DER_FILE;
    if (!is_certificate(data, n))
        rc = AGL40_ERROR_READING_DER_FILE;
    else {
        sim_lock();
        rc = store_add(data, n);
        sim_unlock();
    }
    free(data);
    return rc;
}

/* Adds every "CERTIFICATE" block of a PEM file; a file without one, or a bad block, is an error. */
JFUNC(jint, AGLSSLAddTrustedCertificateFromPEMFile)(JNIEnv *env, jclass cls, jstring path)
{
    static const char begin[] = "-----BEGIN CERTIFICATE-----", end[] = "-----END CERTIFICATE-----";
    size_t n;
    int rc = 0, count = 0;
    uint8_t *data = read_file(env, path, &n);
    if (!data)
        return AGL40_ERROR_OPENING_PEM_FILE;
    uint8_t *der = malloc(n + 1);
    const char *p = (const char *)data;
    if (strlen(p) != n)   /* a NUL byte: no text file */
        p = "";
    for (const char *b; der && (b = strstr(p, begin)); count++) {
        const char *body = b + sizeof begin - 1, *e = strstr(body, end);
        long len = e ? b64_decode(body, (size_t)(e - body), der) : -1;
        if (len <= 0 || !is_certificate(der, (size_t)len)) {
            count = -1;
            break;
        }
        sim_lock();
        rc = store_add(der, (size_t)len);
        sim_unlock();
        if (rc)
            break;
        p = e + sizeof end - 1;
    }
    if (rc == 0 && count <= 0)
        rc = AGL40_ERROR_READING_PEM_FILE;
    free(der);
    free(data);
    return rc;
}

JFUNC(jint, AGLSSLAddTrustedCertificateFromBuffer)(JNIEnv *env, jclass cls, jobject buf)
{
    const uint8_t *a = buf_addr(env, buf);
    jlong n = buf_cap(env, buf);
    int rc;
    if (!a || n <= 0 || !is_certificate(a, (size_t)n))
        return AGL40_ERROR_NOT_A_VALID_BUFFER;
    sim_lock();
    rc = store_add(a, (size_t)n);
    sim_unlock();
    return rc;
}

/* A connection to a PLC of a device with TIA TCP/IP parameters is secured once SSL is initialised. */
static int secured(int dev)
{
    return g_sslInit && g_dev[dev].paraKind == PARA_TCPIP_TIA;
}

/* Called by connectNative under the lock: refuses a secured PLC whose certificate is not trusted. */
int sim_secure_connect_check(int dev, int plcNr)
{
    int rc = 0;
    sim_lock();
    if (secured(dev) && !store_has(g_plc_cert, sizeof g_plc_cert))
        rc = AGL40_ERROR_UNTRUSTED_CERTIFICATE;
    sim_unlock();
    return rc;
}

/* The PLC's certificate chain: count records of int32 length, int32 valid, DER bytes (LE ints). */
JFUNC(jobject, AGLSSLGetPlcCommunicationCertificates)(JNIEnv *env, jclass cls, jint dev, jint plcNr,
    jobject outCount, jboolean original, jobject outError)
{
    const size_t n = sizeof g_plc_cert;
    int rc = 0;
    put_le32(env, outCount, 0);
    if (dev < 0 || dev >= SIM_MAX_DEV)
        rc = AGL40_INVALID_DEV_NUMBER;
    else if (plcNr < 0 || plcNr >= SIM_MAX_PLC)
        rc = AGL40_INVALID_PLC_NUMBER;
    sim_lock();
    if (rc == 0 && g_dev[dev].openCount <= 0)
        rc = AGL40_DEVICE_NOT_OPEN;
    else if (rc == 0 && !secured(dev))
        rc = AGL40_NO_SECURE_COMMUNICATION;
    if (rc == 0 && !g_chain && (g_chain = malloc(8 + n))) {
        for (int i = 0; i < 4; i++) {
            g_chain[i] = (uint8_t)(n >> (8 * i));
            g_chain[4 + i] = i == 0;   /* valid: 1 */
        }
        memcpy(g_chain + 8, g_plc_cert, n);
    }
    sim_unlock();
    if (rc == 0 && !g_chain)
        rc = AGL40_ERROR_IN_CERT_STORE;
    put_le32(env, outError, rc);
    if (rc)
        return NULL;
    put_le32(env, outCount, 1);
    return (*env)->NewDirectByteBuffer(env, g_chain, (jlong)(8 + n));
}
