/*
 * Native library "sunpath": the Solar Position Algorithm of I. Reda and A. Andreas,
 * "Solar Position Algorithm for Solar Radiation Applications", NREL/TP-560-34302 (rev. 2008),
 * with the JNI entry of com.pribenix.renverix.lib.SpaCalculator.spa(SpaInput): SpaOutput.
 *
 * Angles are degrees unless a name ends in _r (radians). Section numbers refer to the report.
 * The periodic terms (tables A4.2, A4.3) are the report's published data.
 */
#include <jni.h>
#include <math.h>
#include <string.h>

#define SPA_ZA      0 /* zenith and azimuth */
#define SPA_ZA_INC  1 /* + surface incidence */
#define SPA_ZA_RTS  2 /* + sunrise, transit, sunset */
#define SPA_ALL     3 /* everything */

#define SUN_RADIUS 0.26667
#define NO_RTS (-99999.0)

typedef struct {
    /* input */
    int year, month, day, hour, minute;
    double second, delta_ut1, delta_t, timezone, longitude, latitude, elevation;
    double pressure, temperature, slope, azm_rotation, atmos_refract;
    int function;
    /* output */
    double zenith, azimuth_astro, azimuth, incidence, suntransit, sunrise, sunset;
} sp_data;

/* geocentric sun at one instant: what section 3.1-3.9 gives */
typedef struct {
    double jd, jc, jde, jce, jme;
    double r, del_psi, epsilon, nu, alpha, delta;
} sp_geo;

/* ---- Table A4.2: Earth periodic terms {A, B, C}; term = A cos(B + C * JME) ---- */
static const double L0[][3] = {
    {175347046, 0, 0}, {3341656, 4.6692568, 6283.07585}, {34894, 4.6261, 12566.1517},
    {3497, 2.7441, 5753.3849}, {3418, 2.8289, 3.5231}, {3136, 3.6277, 77713.7715},
    {2676, 4.4181, 7860.4194}, {2343, 6.1352, 3930.2097}, {1324, 0.7425, 11506.7698},
    {1273, 2.0371, 529.691}, {1199, 1.1096, 1577.3435}, {990, 5.233, 5884.927},
    {902, 2.045, 26.298}, {857, 3.508, 398.149}, {780, 1.179, 5223.694},
    {753, 2.533, 5507.553}, {505, 4.583, 18849.228}, {492, 4.205, 775.523},
    {357, 2.92, 0.067}, {317, 5.849, 11790.629}, {284, 1.899, 796.298},
    {271, 0.315, 10977.079}, {243, 0.345, 5486.778}, {206, 4.806, 2544.314},
    {205, 1.869, 5573.143}, {202, 2.458, 6069.777}, {156, 0.833, 213.299},
    {132, 3.411, 2942.463}, {126, 1.083, 20.775}, {115, 0.645, 0.98},
    {103, 0.636, 4694.003}, {102, 0.976, 15720.839}, {102, 4.267, 7.114},
    {99, 6.21, 2146.17}, {98, 0.68, 155.42}, {86, 5.98, 161000.69}, {85, 1.3, 6275.96},
    {85, 3.67, 71430.7}, {80, 1.81, 17260.15}, {79, 3.04, 12036.46}, {75, 1.76, 5088.63},
    {74, 3.5, 3154.69}, {74, 4.68, 801.82}, {70, 0.83, 9437.76}, {62, 3.98, 8827.39},
    {61, 1.82, 7084.9}, {57, 2.78, 6286.6}, {56, 4.39, 14143.5}, {56, 3.47, 6279.55},
    {52, 0.19, 12139.55}, {52, 1.33, 1748.02}, {51, 0.28, 5856.48}, {49, 0.49, 1194.45},
    {41, 5.37, 8429.24}, {41, 2.4, 19651.05}, {39, 6.17, 10447.39}, {37, 6.04, 10213.29},
    {37, 2.57, 1059.38}, {36, 1.71, 2352.87}, {36, 1.78, 6812.77}, {33, 0.59, 17789.85},
    {30, 0.44, 83996.85}, {30, 2.74, 1349.87}, {25, 3.16, 4690.48}};
static const double L1[][3] = {
    {628331966747.0, 0, 0}, {206059, 2.678235, 6283.07585}, {4303, 2.6351, 12566.1517},
    {425, 1.59, 3.523}, {119, 5.796, 26.298}, {109, 2.966, 1577.344}, {93, 2.59, 18849.23},
    {72, 1.14, 529.69}, {68, 1.87, 398.15}, {67, 4.41, 5507.55}, {59, 2.89, 5223.69},
    {56, 2.17, 155.42}, {45, 0.4, 796.3}, {36, 0.47, 775.52}, {29, 2.65, 7.11},
    {21, 5.34, 0.98}, {19, 1.85, 5486.78}, {19, 4.97, 213.3}, {17, 2.99, 6275.96},
    {16, 0.03, 2544.31}, {16, 1.43, 2146.17}, {15, 1.21, 10977.08}, {12, 2.83, 1748.02},
    {12, 3.26, 5088.63}, {12, 5.27, 1194.45}, {12, 2.08, 4694}, {11, 0.77, 553.57},
    {10, 1.3, 6286.6}, {10, 4.24, 1349.87}, {9, 2.7, 242.73}, {9, 5.64, 951.72},
    {8, 5.3, 2352.87}, {6, 2.65, 9437.76}, {6, 4.67, 4690.48}};
static const double L2[][3] = {
    {52919, 0, 0}, {8720, 1.0721, 6283.0758}, {309, 0.867, 12566.152}, {27, 0.05, 3.52},
    {16, 5.19, 26.3}, {16, 3.68, 155.42}, {10, 0.76, 18849.23}, {9, 2.06, 77713.77},
    {7, 0.83, 775.52}, {5, 4.66, 1577.34}, {4, 1.03, 7.11}, {4, 3.44, 5573.14},
    {3, 5.14, 796.3}, {3, 6.05, 5507.55}, {3, 1.19, 242.73}, {3, 6.12, 529.69},
    {3, 0.31, 398.15}, {3, 2.28, 553.57}, {2, 4.38, 5223.69}, {2, 3.75, 0.98}};
static const double L3[][3] = {
    {289, 5.844, 6283.076}, {35, 0, 0}, {17, 5.49, 12566.15}, {3, 5.2, 155.42},
    {1, 4.72, 3.52}, {1, 5.3, 18849.23}, {1, 5.97, 242.73}};
static const double L4[][3] = {{114, 3.142, 0}, {8, 4.13, 6283.08}, {1, 3.84, 12566.15}};
static const double L5[][3] = {{1, 3.14, 0}};
static const double B0[][3] = {
    {280, 3.199, 84334.662}, {102, 5.422, 5507.553}, {80, 3.88, 5223.69},
    {44, 3.7, 2352.87}, {32, 4, 1577.34}};
static const double B1[][3] = {{9, 3.9, 5507.55}, {6, 1.73, 5223.69}};
static const double R0[][3] = {
    {100013989, 0, 0}, {1670700, 3.0984635, 6283.07585}, {13956, 3.05525, 12566.1517},
    {3084, 5.1985, 77713.7715}, {1628, 1.1739, 5753.3849}, {1576, 2.8469, 7860.4194},
    {925, 5.453, 11506.77}, {542, 4.564, 3930.21}, {472, 3.661, 5884.927},
    {346, 0.964, 5507.553}, {329, 5.9, 5223.694}, {307, 0.299, 5573.143},
    {243, 4.273, 11790.629}, {212, 5.847, 1577.344}, {186, 5.022, 10977.079},
    {175, 3.012, 18849.228}, {110, 5.055, 5486.778}, {98, 0.89, 6069.78},
    {86, 5.69, 15720.84}, {86, 1.27, 161000.69}, {65, 0.27, 17260.15}, {63, 0.92, 529.69},
    {57, 2.01, 83996.85}, {56, 5.24, 71430.7}, {49, 3.25, 2544.31}, {47, 2.58, 775.52},
    {45, 5.54, 9437.76}, {43, 6.01, 6275.96}, {39, 5.36, 4694}, {38, 2.39, 8827.39},
    {37, 0.83, 19651.05}, {37, 4.9, 12139.55}, {36, 1.67, 12036.46}, {35, 1.84, 2942.46},
    {33, 0.24, 7084.9}, {32, 0.18, 5088.63}, {32, 1.78, 398.15}, {28, 1.21, 6286.6},
    {28, 1.9, 6279.55}, {26, 4.59, 10447.39}};
static const double R1[][3] = {
    {103019, 1.10749, 6283.07585}, {1721, 1.0644, 12566.1517}, {702, 3.142, 0},
    {32, 1.02, 18849.23}, {31, 2.84, 5507.55}, {25, 1.32, 5223.69}, {18, 1.42, 1577.34},
    {10, 5.91, 10977.08}, {9, 1.42, 6275.96}, {9, 0.27, 5486.78}};
static const double R2[][3] = {
    {4359, 5.7846, 6283.0758}, {124, 5.579, 12566.152}, {12, 3.14, 0},
    {9, 3.63, 77713.77}, {6, 1.87, 5573.14}, {3, 5.47, 18849.23}};
static const double R3[][3] = {{145, 4.273, 6283.076}, {7, 3.92, 12566.15}};
static const double R4[][3] = {{4, 2.56, 6283.08}};

typedef struct { const double (*t)[3]; int n; } series;
#define SERIES(x) {x, (int)(sizeof(x) / sizeof(x[0]))}
static const series L_SER[] = {SERIES(L0), SERIES(L1), SERIES(L2), SERIES(L3), SERIES(L4), SERIES(L5)};
static const series B_SER[] = {SERIES(B0), SERIES(B1)};
static const series R_SER[] = {SERIES(R0), SERIES(R1), SERIES(R2), SERIES(R3), SERIES(R4)};

/* ---- Table A4.3: nutation terms; multipliers of X0..X4, then a, b (psi) and c, d (epsilon) ---- */
static const signed char NUT_Y[][5] = {
    {0,0,0,0,1}, {-2,0,0,2,2}, {0,0,0,2,2}, {0,0,0,0,2}, {0,1,0,0,0}, {0,0,1,0,0},
    {-2,1,0,2,2}, {0,0,0,2,1}, {0,0,1,2,2}, {-2,-1,0,2,2}, {-2,0,1,0,0}, {-2,0,0,2,1},
    {0,0,-1,2,2}, {2,0,0,0,0}, {0,0,1,0,1}, {2,0,-1,2,2}, {0,0,-1,0,1}, {0,0,1,2,1},
    {-2,0,2,0,0}, {0,0,-2,2,1}, {2,0,0,2,2}, {0,0,2,2,2}, {0,0,2,0,0}, {-2,0,1,2,2},
    {0,0,0,2,0}, {-2,0,0,2,0}, {0,0,-1,2,1}, {0,2,0,0,0}, {2,0,-1,0,1}, {-2,2,0,2,2},
    {0,1,0,0,1}, {-2,0,1,0,1}, {0,-1,0,0,1}, {0,0,2,-2,0}, {2,0,-1,2,1}, {2,0,1,2,2},
    {0,1,0,2,2}, {-2,1,1,0,0}, {0,-1,0,2,2}, {2,0,0,2,1}, {2,0,1,0,0}, {-2,0,2,2,2},
    {-2,0,1,2,1}, {2,0,-2,0,1}, {2,0,0,0,1}, {0,-1,1,0,0}, {-2,-1,0,2,1}, {-2,0,0,0,1},
    {0,0,2,2,1}, {-2,0,2,0,1}, {-2,1,0,2,1}, {0,0,1,-2,0}, {-1,0,1,0,0}, {-2,1,0,0,0},
    {1,0,0,0,0}, {0,0,1,2,0}, {0,0,-2,2,2}, {-1,-1,1,0,0}, {0,1,1,0,0}, {0,-1,1,2,2},
    {2,-1,-1,2,2}, {0,0,3,2,2}, {2,-1,0,2,2}};
static const double NUT_PE[][4] = {
    {-171996,-174.2,92025,8.9}, {-13187,-1.6,5736,-3.1}, {-2274,-0.2,977,-0.5},
    {2062,0.2,-895,0.5}, {1426,-3.4,54,-0.1}, {712,0.1,-7,0}, {-517,1.2,224,-0.6},
    {-386,-0.4,200,0}, {-301,0,129,-0.1}, {217,-0.5,-95,0.3}, {-158,0,0,0}, {129,0.1,-70,0},
    {123,0,-53,0}, {63,0,0,0}, {63,0.1,-33,0}, {-59,0,26,0}, {-58,-0.1,32,0}, {-51,0,27,0},
    {48,0,0,0}, {46,0,-24,0}, {-38,0,16,0}, {-31,0,13,0}, {29,0,0,0}, {29,0,-12,0},
    {26,0,0,0}, {-22,0,0,0}, {21,0,-10,0}, {17,-0.1,0,0}, {16,0,-8,0}, {-16,0.1,7,0},
    {-15,0,9,0}, {-13,0,7,0}, {-12,0,6,0}, {11,0,0,0}, {-10,0,5,0}, {-8,0,3,0}, {7,0,-3,0},
    {-7,0,0,0}, {-7,0,3,0}, {-7,0,3,0}, {6,0,0,0}, {6,0,-3,0}, {6,0,-3,0}, {-6,0,3,0},
    {-6,0,3,0}, {5,0,0,0}, {-5,0,3,0}, {-5,0,3,0}, {-5,0,3,0}, {4,0,0,0}, {4,0,0,0},
    {4,0,0,0}, {-4,0,0,0}, {-4,0,0,0}, {-4,0,0,0}, {3,0,0,0}, {-3,0,0,0}, {-3,0,0,0},
    {-3,0,0,0}, {-3,0,0,0}, {-3,0,0,0}, {-3,0,0,0}, {-3,0,0,0}};
#define NUT_COUNT ((int)(sizeof(NUT_PE) / sizeof(NUT_PE[0])))

static double rad(double d) { return d * M_PI / 180.0; }
static double deg(double r) { return r * 180.0 / M_PI; }

/* fraction of a turn in [0, 1) */
static double frac01(double v) { return v - floor(v); }
static double to360(double d) { return 360.0 * frac01(d / 360.0); }
static double to180(double d) { return 180.0 * frac01(d / 180.0); }
static double to180pm(double d)
{
    double v = to360(d);
    return v > 180.0 ? v - 360.0 : v;
}

/* 3.1.1: Julian day of a civil date and time in the given zone (UT = local - timezone + dUT1) */
static double julian_day(int year, int month, int day, int hour, int minute, double second,
                         double dut1, double tz)
{
    double day_dec = day + (hour - tz + (minute + (second + dut1) / 60.0) / 60.0) / 24.0;
    double jd;
    if (month < 3) {
        month += 12;
        year--;
    }
    jd = floor(365.25 * (year + 4716.0)) + floor(30.6001 * (month + 1)) + day_dec - 1524.5;
    if (jd > 2299160.0) { /* Gregorian calendar */
        double a = floor(year / 100.0);
        jd += 2 - a + floor(a / 4);
    }
    return jd;
}

/* 3.2: sum over a series of Earth periodic terms, polynomial in JME, in units of 1e-8 */
static double earth_value(const series *s, int count, double jme)
{
    double total = 0, power = 1;
    for (int i = 0; i < count; i++, power *= jme) {
        double sum = 0;
        for (int j = 0; j < s[i].n; j++)
            sum += s[i].t[j][0] * cos(s[i].t[j][1] + s[i].t[j][2] * jme);
        total += sum * power;
    }
    return total / 1.0e8;
}

/* 3.1-3.9: geocentric right ascension and declination, apparent sidereal time, for jd */
static void geocentric_sun(sp_geo *g, double jd, double delta_t)
{
    double l, b, theta, beta, x[5], sum_psi = 0, sum_eps = 0, u, eps0, lambda_r, eps_r, beta_r;
    double jce;

    g->jd = jd;
    g->jc = (jd - 2451545.0) / 36525.0;
    g->jde = jd + delta_t / 86400.0;
    g->jce = jce = (g->jde - 2451545.0) / 36525.0;
    g->jme = jce / 10.0;

    /* 3.2 heliocentric longitude, latitude, radius vector */
    l = to360(deg(earth_value(L_SER, 6, g->jme)));
    b = deg(earth_value(B_SER, 2, g->jme));
    g->r = earth_value(R_SER, 5, g->jme);

    /* 3.3 geocentric longitude and latitude */
    theta = to360(l + 180.0);
    beta = -b;

    /* 3.4 nutation in longitude and obliquity */
    x[0] = 297.85036 + jce * (445267.111480 + jce * (-0.0019142 + jce / 189474.0));
    x[1] = 357.52772 + jce * (35999.050340 + jce * (-0.0001603 - jce / 300000.0));
    x[2] = 134.96298 + jce * (477198.867398 + jce * (0.0086972 + jce / 56250.0));
    x[3] = 93.27191 + jce * (483202.017538 + jce * (-0.0036825 + jce / 327270.0));
    x[4] = 125.04452 + jce * (-1934.136261 + jce * (0.0020708 + jce / 450000.0));
    for (int i = 0; i < NUT_COUNT; i++) {
        double arg = 0;
        for (int j = 0; j < 5; j++)
            arg += x[j] * NUT_Y[i][j];
        arg = rad(arg);
        sum_psi += (NUT_PE[i][0] + NUT_PE[i][1] * jce) * sin(arg);
        sum_eps += (NUT_PE[i][2] + NUT_PE[i][3] * jce) * cos(arg);
    }
    g->del_psi = sum_psi / 36000000.0;

    /* 3.5 true obliquity of the ecliptic (U = JME / 10, arc seconds) */
    u = g->jme / 10.0;
    eps0 = 84381.448 + u * (-4680.93 + u * (-1.55 + u * (1999.25 + u * (-51.38 + u * (-249.67
           + u * (-39.05 + u * (7.12 + u * (27.87 + u * (5.79 + u * 2.45)))))))));
    g->epsilon = eps0 / 3600.0 + sum_eps / 36000000.0;

    /* 3.6-3.7 aberration correction and apparent sun longitude */
    lambda_r = rad(theta + g->del_psi - 20.4898 / (3600.0 * g->r));

    /* 3.8 apparent sidereal time at Greenwich */
    g->nu = to360(280.46061837 + 360.98564736629 * (jd - 2451545.0)
                  + g->jc * g->jc * (0.000387933 - g->jc / 38710000.0))
            + g->del_psi * cos(rad(g->epsilon));

    /* 3.9-3.10 geocentric right ascension and declination */
    eps_r = rad(g->epsilon);
    beta_r = rad(beta);
    g->alpha = to360(deg(atan2(sin(lambda_r) * cos(eps_r) - tan(beta_r) * sin(eps_r),
                               cos(lambda_r))));
    g->delta = deg(asin(sin(beta_r) * cos(eps_r) + cos(beta_r) * sin(eps_r) * sin(lambda_r)));
}

/* refraction-corrected elevation (3.14) */
static double refracted(const sp_data *s, double e0)
{
    if (e0 < -(SUN_RADIUS + s->atmos_refract))
        return e0; /* sun well below the horizon: no correction */
    return e0 + (s->pressure / 1010.0) * (283.0 / (273.0 + s->temperature))
                * 1.02 / (60.0 * tan(rad(e0 + 10.3 / (e0 + 5.11))));
}

/* A.2: sun transit, sunrise and sunset of the date, in local hours (NO_RTS if none) */
static void rise_transit_set(sp_data *s)
{
    sp_geo g;
    double nu, alpha[3], delta[3], m[3], h0, h0_prime = -(SUN_RADIUS + s->atmos_refract);
    double lat_r = rad(s->latitude), arg, hp[3], hr[3], dp[3];
    double jd0 = julian_day(s->year, s->month, s->day, 0, 0, 0, 0, 0);

    /* sidereal time at 0 UT, then the sun at 0 TT of the day before, the day, the day after */
    geocentric_sun(&g, jd0, s->delta_t);
    nu = g.nu;
    for (int i = 0; i < 3; i++) {
        geocentric_sun(&g, jd0 + i - 1, 0);
        alpha[i] = g.alpha;
        delta[i] = g.delta;
    }

    arg = (sin(rad(h0_prime)) - sin(lat_r) * sin(rad(delta[1]))) / (cos(lat_r) * cos(rad(delta[1])));
    if (fabs(arg) > 1) { /* polar day or night */
        s->suntransit = s->sunrise = s->sunset = NO_RTS;
        return;
    }
    h0 = to180(deg(acos(arg)));

    m[0] = (alpha[1] - s->longitude - nu) / 360.0; /* transit */
    m[1] = frac01(m[0] - h0 / 360.0);               /* rise */
    m[2] = frac01(m[0] + h0 / 360.0);               /* set */
    m[0] = frac01(m[0]);

    for (int i = 0; i < 3; i++) {
        double n = m[i] + s->delta_t / 86400.0, ap, a, b;
        /* interpolated right ascension and declination */
        a = alpha[1] - alpha[0];
        b = alpha[2] - alpha[1];
        if (fabs(a) >= 2.0) a = frac01(a);
        if (fabs(b) >= 2.0) b = frac01(b);
        ap = alpha[1] + n * (a + b + (b - a) * n) / 2.0;
        a = delta[1] - delta[0];
        b = delta[2] - delta[1];
        if (fabs(a) >= 2.0) a = frac01(a);
        if (fabs(b) >= 2.0) b = frac01(b);
        dp[i] = delta[1] + n * (a + b + (b - a) * n) / 2.0;
        /* local hour angle and altitude */
        hp[i] = to180pm(nu + 360.985647 * m[i] + s->longitude - ap);
        hr[i] = deg(asin(sin(lat_r) * sin(rad(dp[i])) + cos(lat_r) * cos(rad(dp[i])) * cos(rad(hp[i]))));
    }

    s->suntransit = 24.0 * frac01(m[0] - hp[0] / 360.0 + s->timezone / 24.0);
    for (int i = 1; i < 3; i++) {
        double t = m[i] + (hr[i] - h0_prime)
                   / (360.0 * cos(rad(dp[i])) * cos(lat_r) * sin(rad(hp[i])));
        double hours = 24.0 * frac01(t + s->timezone / 24.0);
        if (i == 1) s->sunrise = hours; else s->sunset = hours;
    }
}

/* input limits of the algorithm; the code names the first field out of range */
static int validate(const sp_data *s)
{
    if (s->year < -2000 || s->year > 6000) return 1;
    if (s->month < 1 || s->month > 12) return 2;
    if (s->day < 1 || s->day > 31) return 3;
    if (s->hour < 0 || s->hour > 24) return 4;
    if (s->minute < 0 || s->minute > 59) return 5;
    if (s->second < 0 || s->second >= 60) return 6;
    if (s->pressure < 0 || s->pressure > 5000) return 12;
    if (s->temperature <= -273 || s->temperature > 6000) return 13;
    if (s->delta_ut1 <= -1 || s->delta_ut1 >= 1) return 17;
    if (s->hour == 24 && s->minute > 0) return 5;
    if (s->hour == 24 && s->second > 0) return 6;
    if (fabs(s->delta_t) > 8000) return 7;
    if (fabs(s->timezone) > 18) return 8;
    if (fabs(s->longitude) > 180) return 9;
    if (fabs(s->latitude) > 90) return 10;
    if (fabs(s->atmos_refract) > 5) return 16;
    if (s->elevation < -6500000) return 11;
    if (s->function == SPA_ZA_INC || s->function == SPA_ALL) {
        if (fabs(s->slope) > 360) return 14;
        if (fabs(s->azm_rotation) > 360) return 15;
    }
    return 0;
}

/* the whole algorithm; outputs the function does not ask for stay 0 */
static int spa_calculate(sp_data *s)
{
    sp_geo g;
    double xi, u, x, y, h, h_r, lat_r, xi_r, d_r, del_alpha_r, delta_p, hp_r, dp_r, e0, e;
    int code = validate(s);
    if (code != 0) return code;

    geocentric_sun(&g, julian_day(s->year, s->month, s->day, s->hour, s->minute, s->second,
                                  s->delta_ut1, s->timezone), s->delta_t);

    /* 3.11 observer local hour angle */
    h = to360(g.nu + s->longitude - g.alpha);

    /* 3.12 parallax: topocentric right ascension and declination */
    xi = 8.794 / (3600.0 * g.r);
    lat_r = rad(s->latitude);
    xi_r = rad(xi);
    h_r = rad(h);
    d_r = rad(g.delta);
    u = atan(0.99664719 * tan(lat_r));
    x = cos(u) + s->elevation * cos(lat_r) / 6378140.0;
    y = 0.99664719 * sin(u) + s->elevation * sin(lat_r) / 6378140.0;
    del_alpha_r = atan2(-x * sin(xi_r) * sin(h_r), cos(d_r) - x * sin(xi_r) * cos(h_r));
    delta_p = deg(atan2((sin(d_r) - y * sin(xi_r)) * cos(del_alpha_r),
                        cos(d_r) - x * sin(xi_r) * cos(h_r)));

    /* 3.13 topocentric local hour angle; 3.14 elevation and zenith */
    hp_r = rad(h - deg(del_alpha_r));
    dp_r = rad(delta_p);
    e0 = deg(asin(sin(lat_r) * sin(dp_r) + cos(lat_r) * cos(dp_r) * cos(hp_r)));
    e = refracted(s, e0);
    s->zenith = 90.0 - e;

    /* 3.15 azimuth: astronomers' (from south, westward) and navigators' (from north, eastward) */
    s->azimuth_astro = to360(deg(atan2(sin(hp_r), cos(hp_r) * sin(lat_r) - tan(dp_r) * cos(lat_r))));
    s->azimuth = to360(s->azimuth_astro + 180.0);

    /* 3.16 incidence on a surface of given slope and azimuth rotation */
    if (s->function == SPA_ZA_INC || s->function == SPA_ALL)
        s->incidence = deg(acos(cos(rad(s->zenith)) * cos(rad(s->slope))
                                + sin(rad(s->slope)) * sin(rad(s->zenith))
                                  * cos(rad(s->azimuth_astro - s->azm_rotation))));

    if (s->function == SPA_ZA_RTS || s->function == SPA_ALL)
        rise_transit_set(s);
    return 0;
}

/* ---- JNI: SpaCalculator.spa(input: SpaInput): SpaOutput ---- */

static double get_d(JNIEnv *env, jobject o, jclass c, const char *name)
{
    jfieldID f = (*env)->ExceptionCheck(env) ? NULL : (*env)->GetFieldID(env, c, name, "D");
    return f ? (*env)->GetDoubleField(env, o, f) : 0.0;
}

static int get_i(JNIEnv *env, jobject o, jclass c, const char *name)
{
    jfieldID f = (*env)->ExceptionCheck(env) ? NULL : (*env)->GetFieldID(env, c, name, "I");
    return f ? (*env)->GetIntField(env, o, f) : 0;
}

JNIEXPORT jobject JNICALL
Java_com_pribenix_renverix_lib_SpaCalculator_spa(JNIEnv *env, jobject thiz, jobject input)
{
    sp_data s;
    jclass in_cls, out_cls;
    jmethodID ctor;
    int code;
    (void)thiz;

    if (input == NULL) {
        jclass npe = (*env)->FindClass(env, "java/lang/NullPointerException");
        if (npe) (*env)->ThrowNew(env, npe, "input");
        return NULL;
    }
    memset(&s, 0, sizeof s);
    in_cls = (*env)->GetObjectClass(env, input);
    s.year = get_i(env, input, in_cls, "year");
    s.month = get_i(env, input, in_cls, "month");
    s.day = get_i(env, input, in_cls, "day");
    s.hour = get_i(env, input, in_cls, "hour");
    s.minute = get_i(env, input, in_cls, "minute");
    s.second = get_d(env, input, in_cls, "second");
    s.delta_ut1 = get_d(env, input, in_cls, "delta_ut1");
    s.delta_t = get_d(env, input, in_cls, "delta_t");
    s.timezone = get_d(env, input, in_cls, "timezone");
    s.longitude = get_d(env, input, in_cls, "longitude");
    s.latitude = get_d(env, input, in_cls, "latitude");
    s.elevation = get_d(env, input, in_cls, "elevation");
    s.pressure = get_d(env, input, in_cls, "pressure");
    s.temperature = get_d(env, input, in_cls, "temperature");
    s.slope = get_d(env, input, in_cls, "slope");
    s.azm_rotation = get_d(env, input, in_cls, "azm_rotation");
    s.atmos_refract = get_d(env, input, in_cls, "atmos_refract");
    s.function = get_i(env, input, in_cls, "function");
    if ((*env)->ExceptionCheck(env)) return NULL; /* a field missing: NoSuchFieldError pending */

    code = spa_calculate(&s);

    out_cls = (*env)->FindClass(env, "com/pribenix/renverix/lib/SpaOutput");
    if (out_cls == NULL) return NULL;
    ctor = (*env)->GetMethodID(env, out_cls, "<init>", "(DDDDDDDI)V");
    if (ctor == NULL) return NULL;
    return (*env)->NewObject(env, out_cls, ctor, s.zenith, s.azimuth_astro, s.azimuth, s.incidence,
                             s.suntransit, s.sunrise, s.sunset, (jint)code);
}
