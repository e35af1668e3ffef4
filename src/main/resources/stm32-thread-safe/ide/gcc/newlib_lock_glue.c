/**
 * newlib_lock_glue.c: newlib's retargetable locking (sys/lock.h) mapped on stm32_lock.h.
 */
#include <sys/lock.h>
#include "stm32_lock.h"

struct __lock
{
  LockingData_t data;
};

/* The static locks newlib uses for its own state */
struct __lock __lock___sinit_recursive_mutex = { LOCKING_DATA_INIT };
struct __lock __lock___sfp_recursive_mutex = { LOCKING_DATA_INIT };
struct __lock __lock___atexit_recursive_mutex = { LOCKING_DATA_INIT };
struct __lock __lock___at_quick_exit_mutex = { LOCKING_DATA_INIT };
struct __lock __lock___malloc_recursive_mutex = { LOCKING_DATA_INIT };
struct __lock __lock___env_recursive_mutex = { LOCKING_DATA_INIT };
struct __lock __lock___tz_mutex = { LOCKING_DATA_INIT };
struct __lock __lock___dd_hash_mutex = { LOCKING_DATA_INIT };
struct __lock __lock___arc4random_mutex = { LOCKING_DATA_INIT };

/* Locks created at run time all share one lock: no heap is needed for them */
static struct __lock dynamic_lock = { LOCKING_DATA_INIT };

void __retarget_lock_init(_LOCK_T *lock) { *lock = &dynamic_lock; }
void __retarget_lock_init_recursive(_LOCK_T *lock) { *lock = &dynamic_lock; }
void __retarget_lock_close(_LOCK_T lock) { (void)lock; }
void __retarget_lock_close_recursive(_LOCK_T lock) { (void)lock; }
void __retarget_lock_acquire(_LOCK_T lock) { stm32_lock_acquire(&lock->data); }
void __retarget_lock_acquire_recursive(_LOCK_T lock) { stm32_lock_acquire(&lock->data); }
int __retarget_lock_try_acquire(_LOCK_T lock) { stm32_lock_acquire(&lock->data); return 1; }
int __retarget_lock_try_acquire_recursive(_LOCK_T lock) { stm32_lock_acquire(&lock->data); return 1; }
void __retarget_lock_release(_LOCK_T lock) { stm32_lock_release(&lock->data); }
void __retarget_lock_release_recursive(_LOCK_T lock) { stm32_lock_release(&lock->data); }
