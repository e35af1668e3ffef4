/**
 * armlib_lock_glue.c: the mutex functions the Arm C library calls for its shared state,
 * mapped on stm32_lock.h.
 */
#include "stm32_lock.h"

typedef void *mutex;

/* Every library mutex shares one lock: no heap is needed for them */
static LockingData_t armlib_lock = LOCKING_DATA_INIT;

int _mutex_initialize(mutex *m)
{
  *m = &armlib_lock;
  return 1; /* non-zero: the library is thread-safe */
}

void _mutex_acquire(mutex *m) { stm32_lock_acquire((LockingData_t *)*m); }
void _mutex_release(mutex *m) { stm32_lock_release((LockingData_t *)*m); }
void _mutex_free(mutex *m) { *m = 0; }
