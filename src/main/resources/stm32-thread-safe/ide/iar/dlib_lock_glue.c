/**
 * dlib_lock_glue.c: the system and file locks of the IAR DLib runtime (threaded library
 * configuration) mapped on stm32_lock.h.
 */
#include <yvals.h>
#include "stm32_lock.h"

/* Every DLib lock shares one lock: no heap is needed for them */
static LockingData_t dlib_lock = LOCKING_DATA_INIT;

void __iar_system_Mtxinit(__iar_Rmtx *m) { *m = &dlib_lock; }
void __iar_system_Mtxdst(__iar_Rmtx *m) { *m = 0; }
void __iar_system_Mtxlock(__iar_Rmtx *m) { stm32_lock_acquire((LockingData_t *)*m); }
void __iar_system_Mtxunlock(__iar_Rmtx *m) { stm32_lock_release((LockingData_t *)*m); }

void __iar_file_Mtxinit(__iar_Rmtx *m) { *m = &dlib_lock; }
void __iar_file_Mtxdst(__iar_Rmtx *m) { *m = 0; }
void __iar_file_Mtxlock(__iar_Rmtx *m) { stm32_lock_acquire((LockingData_t *)*m); }
void __iar_file_Mtxunlock(__iar_Rmtx *m) { stm32_lock_release((LockingData_t *)*m); }
