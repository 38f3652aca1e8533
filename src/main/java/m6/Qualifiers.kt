package m6

/** Qualifiers of the executors a component can ask for. */
annotation class a_2

annotation class b_2

annotation class c_2

annotation class d_2
