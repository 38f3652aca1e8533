package m2

/** Measurement requests of the platform API. */
class a_2

class d_2

class e_2
